/*
 * Runs a lesson quiz: it fetches the current lesson's questions over the network, splits them into
 * parts "a" and "b", and steps the learner through the part named by lessonPart, one four-option
 * question at a time. The Next, Previous and Submit handlers all work on shared state:
 * currentQuizQuestion indexes into quizObject, firstQuestion holds the question on screen, and
 * each answer is stored in resultSheet under its zero-based index. Submit replaces the quiz screen
 * with a result screen that marks every stored answer and grades the score. The views must be
 * bound by callQuizUi before any question is displayed.
 */
package com.zenrivan.learnquran;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belnorio.android.ui.Helper;
import com.belnorio.android.util.SupportingCode;
import com.zenrivan.connector.QuizDataReceiver;
import com.zenrivan.connector.UQAConnector;
import com.zenrivan.learnquran.domain.Quiz;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuizActivity extends Activity{

    Activity ctx;
    AlertDialog levelDialog;
    /**
     * Number of questions in the chosen part; it is the denominator for both progress and the
     * final score.
     */
    private static int quizCount;
    private Quiz firstQuestion;
    private ProgressBar progressBar;
    private TextView progressText, quizQuestion;
    /**
     * Zero-based index into quizObject of the question on screen; it starts at 0.
     */
    private int currentQuizQuestion;
    private RadioGroup radioGroup, radioGroup2;
    private RadioButton optionOne, optionTwo, optionThree, optionFour;
    Button previousButton, submitButton, nextButton;
    private Button submitPartButton;
    List<Quiz> partA;
    List<Quiz> partB;
    /**
     * Read by selectLessonPart: "a" quizzes part A and "b" quizzes part B.
     */
    public static String lessonPart;
    /**
     * Answers keyed by zero-based question index; the TreeMap's ordering makes displayResult list
     * them in question order.
     */
    static TreeMap<Integer, Quiz> resultSheet;
    static List<QuizActivity> trackUserActions;
    /**
     * Questions being quizzed; it is replaced by partA or partB once a part is chosen.
     */
    List<Quiz> quizObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        quizObject = new ArrayList<Quiz>();
        partA = new ArrayList<Quiz>();
        partB = new ArrayList<Quiz>();
        // resultSheet is static, so a fresh map here drops answers left over from an earlier quiz.
        resultSheet = new TreeMap<Integer, Quiz>();
        int lesson = LearnQuran.user.getCurrentLesson().getLessonNo();
        
        // Without a connection the quiz is skipped and the user is sent to VideoActivity. With
        // one, the fetch must come before retrieveQuestionSet, which reads the fetched set.
        if (SupportingCode.isConnectingToInternet(ctx)) {
            quizQuestionDetails(LearnQuran.getCurrentCourseIndex(),lesson);
            retrieveQuestionSet();
        } else {
            Helper.toast(ctx, "Device Network not available1");
            Helper.switchActivity(ctx, VideoActivity.class, false, null);
        }
    }

    /**
     * Later checks override earlier ones; a single question (quizCount 1) is both first and last
     * and shows Submit alone.
     */
    public void prevNextSubmitVisibility(){

        // Any question strictly between the first and the last shows Previous and Next and hides
        // Submit.
        if(currentQuizQuestion>0){
            if(currentQuizQuestion<quizCount-1){
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
            }
        }
        if(currentQuizQuestion==quizCount-1){
            nextButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(currentQuizQuestion>0 ? View.VISIBLE : View.GONE);
        }

        // The first question of a multi-question quiz shows only Next.
        if(currentQuizQuestion==0 && quizCount>1){
            nextButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
        }

    }

    /**
     * Adds a grey divider, the question and four option rows for each entry, then fills the
     * summary text. The options are the '*'-separated pieces of possible_answers, and at least
     * four pieces are needed. Attempted and correct answers are numbered 1 to 4.
     */
    public void displayResult(TreeMap<Integer, Quiz> resultSheet) {
        setContentView(R.layout.quiz_result);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_linear_layout);
        int correctAnswer=0;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(100, 5, 100, 5);

        

        for (Map.Entry<Integer, Quiz> entry : resultSheet.entrySet()) {
            Quiz quizResult = entry.getValue();
            String possibleAnswers = quizResult.getPossible_answers();
            String[] answers = possibleAnswers.split("\\*");
            DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
            View rowView1 = new View(this);
            rowView1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 5));
            rowView1.setBackgroundColor(Color.parseColor("#B3B3B3"));
            linearLayout.addView(rowView1);
            TextView tv = new TextView(ctx);
            tv.setPadding(0, 12, 0, 0);
            int qno =quizResult.getPart_qno()+1;
            int corAnsr =quizResult.getPart_correct_Answer();
            String correctA="";
            String correctB="";
            String correctC="";
            String correctD="";
            String wrongA="";
            String wrongB="";
            String wrongC="";
            String wrongD="";
            // A wrong attempt puts a cross on the chosen option, and a right one counts toward the
            // score. The correct option always gets a tick.
            if(quizResult.getPart_attempted_Answer()!=corAnsr){
                if(quizResult.getPart_attempted_Answer()==1){
                    wrongA="\u2717";
                }else if(quizResult.getPart_attempted_Answer()==2){
                    wrongB="\u2717";
                }else if(quizResult.getPart_attempted_Answer()==3){
                    wrongC="\u2717";
                }else if(quizResult.getPart_attempted_Answer()==4){
                    wrongD="\u2717";
                }
            }else{
                correctAnswer++;
            }if(corAnsr==1){
                correctA="\u2713";
            } else if( corAnsr==2){
                correctB="\u2713";
            }else if( corAnsr==3){
                correctC="\u2713";
            }else if(  corAnsr==4){
                correctD="\u2713";
            }
           
            tv.setText("Q" + qno + ". " + quizResult.getQuestion());
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextSize(20);
            tv.setId(quizResult.getPart_qno());
            tv.setLayoutParams(layoutParams);
            linearLayout.addView(tv);
            TextView tv1 = new TextView(ctx);
            // Red marks a chosen option that was wrong. Green marks the correct option; the two
            // never fall on the same row, because red requires the attempt to differ from the
            // correct answer.
            if(quizResult.getPart_attempted_Answer()==1&&quizResult.getPart_attempted_Answer()!=corAnsr){
            tv1.setTextColor(Color.RED);
            }
            if(corAnsr==1){
            	tv1.setTextColor(Color.GREEN);
                }
            tv1.setPadding(7, 0, 0, 0);
            tv1.setText("a. " + answers[0]+"  "+correctA+""+wrongA);
            tv1.setTextSize(18);
            tv1.setLayoutParams(layoutParams);
            linearLayout.addView(tv1);
            TextView tv2 = new TextView(ctx);
            if(quizResult.getPart_attempted_Answer()==2&&quizResult.getPart_attempted_Answer()!=corAnsr){
                tv2.setTextColor(Color.RED);
                }
            if(corAnsr==2){
            	tv2.setTextColor(Color.GREEN);
                }
            tv2.setPadding(7, 0, 0, 0);
            tv2.setText("b. " + answers[1]+"  "+correctB+""+wrongB);
            tv2.setTextSize(18);
            tv2.setLayoutParams(layoutParams);
            linearLayout.addView(tv2);
            TextView tv3 = new TextView(ctx);
            if(quizResult.getPart_attempted_Answer()==3&&quizResult.getPart_attempted_Answer()!=corAnsr){
                tv3.setTextColor(Color.RED);
                }
            if(corAnsr==3){
            	tv3.setTextColor(Color.GREEN);
                }
            tv3.setPadding(7, 0, 0, 0);
            tv3.setText("c. " + answers[2]+"  "+correctC+""+wrongC);
            tv3.setTextSize(18);
            tv3.setLayoutParams(layoutParams);
            linearLayout.addView(tv3);
            TextView tv4 = new TextView(ctx);
            if(quizResult.getPart_attempted_Answer()==4&&quizResult.getPart_attempted_Answer()!=corAnsr){
                tv4.setTextColor(Color.RED);
                }
            if(corAnsr==4){
            	tv4.setTextColor(Color.GREEN);
                }
            tv4.setPadding(7, 0, 0, 0);
            tv4.setText("d. " + answers[3]+"  "+correctD+""+wrongD);
            tv4.setTextSize(18);
            tv4.setLayoutParams(layoutParams);
            linearLayout.addView(tv4);
            
        }
            TextView result = (TextView) findViewById(R.id.result);
            result.setTextSize(20);
            // Integer division runs before the float conversion: 2 correct out of 3 gives 200/3 =
            // 66, so "You need to go through lesson again." quizCount is above zero here because
            // selectLessonPart leaves early on an empty part.
            float averagePercent = correctAnswer*100/quizCount;
            String resultString=null;
            if(averagePercent>= 90){
            	resultString = "Outstanding!";
            }
            else if(averagePercent>=70 && averagePercent<90){
            	resultString = "Good!";
            }
            else if(averagePercent<70){
            	resultString = "You need to go through lesson again.";
            }
            	result.setText("Quiz result : "+correctAnswer+" correct answers out of  "+quizCount +" questions. "+resultString);
    }
    
    /**
     * Shows the question at currentQuizQuestion and re-checks the answer saved for it. Next stores
     * an index before it moves past it, so any index reached by going back has an entry in
     * resultSheet.
     */
    private void fetchFirstQuestionPrevious() {
        setprogress();
        firstQuestion = quizObject.get(currentQuizQuestion);
        String question = "Q" + firstQuestion.getQuestion_no() + ". " + firstQuestion.getQuestion();
        quizQuestion.setText(question);
        String possibleAnswers = firstQuestion.getPossible_answers();
        String[] answers = possibleAnswers.split("\\*");
        Quiz quizResult = resultSheet.get(currentQuizQuestion);
        // The group is cleared first so that no selection from the question just left stays
        // checked.
        radioGroup.clearCheck();
        int attemptedAns = quizResult.getPart_attempted_Answer();
        if(attemptedAns==1){
        	optionOne.setChecked(true);
            optionTwo.setChecked(false);
            optionThree.setChecked(false);
            optionFour.setChecked(false);
        }else if(attemptedAns==2){
        	optionOne.setChecked(false);
            optionTwo.setChecked(true);
            optionThree.setChecked(false);
            optionFour.setChecked(false);
        }else if(attemptedAns==3){
        	optionOne.setChecked(false);
            optionTwo.setChecked(false);
            optionThree.setChecked(true);
            optionFour.setChecked(false);
        }else if(attemptedAns==4){
        	optionOne.setChecked(false);
            optionTwo.setChecked(false);
            optionThree.setChecked(false);
            optionFour.setChecked(true);
        }
        optionOne.setText("a. " + answers[0]);
        optionTwo.setText("b. " + answers[1]);
        optionThree.setText("c. " + answers[2]);
        optionFour.setText("d. " + answers[3]);
        prevNextSubmitVisibility();
    }

    public void setprogress() {
        // One-based position as a whole percentage; for example, question index 1 of 4 gives
        // (2*100)/4 = 50.
        Integer progress = ((currentQuizQuestion + 1) * 100) / quizCount;
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    /**
     * Shows the question at currentQuizQuestion with every option unchecked; it is used for the
     * first question and on each forward step.
     */
    private void fetchFirstQuestion() {
        setprogress();
        firstQuestion = quizObject.get(currentQuizQuestion);
        String question = "Q" + firstQuestion.getQuestion_no() + "." + firstQuestion.getQuestion();
        quizQuestion.setText(question);
        String possibleAnswers = firstQuestion.getPossible_answers();
        String[] answers = possibleAnswers.split("\\*");
        optionOne.setChecked(false);
        optionTwo.setChecked(false);
        optionThree.setChecked(false);
        optionFour.setChecked(false);
        radioGroup.clearCheck();
        optionOne.setText("a. " + answers[0]);
        optionTwo.setText("b. " + answers[1]);
        optionThree.setText("c. " + answers[2]);
        optionFour.setText("d. " + answers[3]);
        prevNextSubmitVisibility();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.vocabulary_pager, menu);
        return true;
    }

    /**
     * Inflates the quiz layout, locks the screen to portrait, binds the views and wires the three
     * buttons. It must run before fetchFirstQuestion, which writes to these views.
     */
    public void callQuizUi() {
    	
        setContentView(R.layout.activity_quiz);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        progressBar = (ProgressBar) findViewById(R.id.progressBarquiz);
        progressText = (TextView) findViewById(R.id.quizProgress);
        quizQuestion = (TextView) findViewById(R.id.quiz_question);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        optionOne = (RadioButton) findViewById(R.id.radio0);
        optionTwo = (RadioButton) findViewById(R.id.radio1);
        optionThree = (RadioButton) findViewById(R.id.radio2);
        optionFour = (RadioButton) findViewById(R.id.radio3);
        previousButton = (Button) findViewById(R.id.previousquiz);
        nextButton = (Button) findViewById(R.id.nextquiz);
        submitButton = (Button) findViewById(R.id.submitquiz);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // The current answer is stored even when none is selected, but the result screen
                // only opens once an option is chosen.
                int selectedRadioID = radioGroup.getCheckedRadioButtonId();
                int selectedAns = getSelectedAnswer(selectedRadioID);
                int corrAns = firstQuestion.getCorrect_answer();
                Quiz quiz = new Quiz();
                quiz.setPart_qno(currentQuizQuestion);
                quiz.setPart_correct_Answer(corrAns);
                quiz.setPart_attempted_Answer(selectedAns);
                quiz.setQuestion(firstQuestion.getQuestion());
                quiz.setPossible_answers(firstQuestion.getPossible_answers());
                resultSheet.put(currentQuizQuestion, quiz);
                if (selectedAns != 0) {
                    displayResult(resultSheet);
                } else {
                    Toast.makeText(QuizActivity.this, "Please select answer", Toast.LENGTH_LONG).show();
                }

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is stored before moving, and the quiz only advances when an option is
                // chosen and this is not the last question. The end message shows whenever the
                // index is now on the last question, including right after advancing to it.
                int selectedRadioID = radioGroup.getCheckedRadioButtonId();
                int selectedAns = getSelectedAnswer(selectedRadioID);
                int corrAns = firstQuestion.getCorrect_answer();
                Quiz quiz = new Quiz();
                quiz.setPart_qno(currentQuizQuestion);
                quiz.setQuestion(firstQuestion.getQuestion());
                quiz.setPossible_answers(firstQuestion.getPossible_answers());
                quiz.setPart_correct_Answer(corrAns);
                quiz.setPart_attempted_Answer(selectedAns);
                resultSheet.put(currentQuizQuestion, quiz);
                if (currentQuizQuestion < (quizCount - 1) && selectedAns != 0) {
                    currentQuizQuestion++;
                    fetchFirstQuestion();
                } else if (selectedAns == 0) {
                    Toast.makeText(QuizActivity.this,
                            "Please select answer", Toast.LENGTH_LONG).show();
                }
                if (currentQuizQuestion == (quizCount - 1)) {
                    Toast.makeText(QuizActivity.this,
                            "End of the Quiz Questions", Toast.LENGTH_LONG).show();
                }

            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // The index stays at 0 on the first question, and the question is redisplayed with
                // its saved answer.
                if (currentQuizQuestion > 0) {
                    currentQuizQuestion--;
                }
                fetchFirstQuestionPrevious();
            }
        });
    }

    /**
     * Any lessonPart other than "a" or "b" leaves the quiz UI unbuilt; it throws if lessonPart is
     * null. A part with no questions goes back to the lesson list.
     */
    public void selectLessonPart(List<Quiz> partA, List<Quiz> partB) {
        if ((lessonPart.equals("a") ? partA : partB).isEmpty()) {
            Helper.toast(ctx, "No quiz questions for this lesson part");
            Helper.switchActivity(ctx, LessonListActivity.class, true, null);
            return;
        }
        // callQuizUi runs first so the views exist, and quizObject and quizCount are set before
        // fetchFirstQuestion reads them.
        if (lessonPart.equals("a")) {
        	callQuizUi();
            quizObject = partA;
            quizCount = partA.size();
            fetchFirstQuestion();
        } else if (lessonPart.equals("b")) {
        	callQuizUi();
            quizCount = partB.size();
            quizObject = partB;
            fetchFirstQuestion();
        }
    }

    /**
     * Offers a choice of the two parts: choice 0 takes the first list and choice 1 the second,
     * then the first question is shown and the dialog closed. It does not bind views itself, so
     * callQuizUi must have run already.
     */
    private void showRadioButtonDialog(final List<Quiz> one, final List<Quiz> two) {
        final CharSequence[] items = { " a " , " b " };
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Select lesson part");
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        quizObject = one;
                        quizCount = one.size();
                        fetchFirstQuestion();
                        break;
                    case 1:
                        quizCount = two.size();
                        quizObject = two;
                        fetchFirstQuestion();
                        break;
                }
                levelDialog.dismiss();
            }
        });
        levelDialog = builder.create();
        levelDialog.show();
    }

    /**
     * Any lesson_part other than 'a' goes into partB. A null set sends the user back to the lesson
     * list.
     */
    public void retrieveQuestionSet() {
        List<Quiz> questionSet = Quiz.getQuestionSet();
        if (questionSet != null) {
            for (Quiz quiz : questionSet) {
                String part = Character.toString(quiz.getLesson_part());
                if (part.equals("a")) {
                    partA.add(quiz);
                } else {
                    partB.add(quiz);
                }
            }
            selectLessonPart(partA, partB);

        } else {
            Helper.toast(ctx, "Device Network not available2");
            Helper.switchActivity(ctx, LessonListActivity.class, true, null);
        }
    }
    /**
     * Builds the key, course and lesson parameters and waits on get() until the receiver's task
     * completes. An interruption or a failure inside the task is only printed, and onCreate goes
     * on to retrieveQuestionSet.
     */
    public void quizQuestionDetails(int courseName,int lessonNo) {
    	
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("courseName", courseName+""));
        params.add(new BasicNameValuePair("lessonNo", lessonNo+""));
        QuizDataReceiver quizDataReceiver = new QuizDataReceiver(ctx);
        try {
            quizDataReceiver.execute(appendParamToURL(UQAConnector.UQA_QUIZ_QUESTIONS, params)).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each parameter is appended as "&name=value" after a single "?", with the value trimmed and
     * not encoded; for example, course 3 and lesson 5 give URL?&key=…&courseName=3&lessonNo=5.
     * With null or empty params the URL comes back unchanged.
     */
    private String appendParamToURL(String URL, List<NameValuePair> params) {
        StringBuilder result = new StringBuilder(URL);
        if (null != params && !params.isEmpty()) {
            result.append("?");
            for (NameValuePair param : params) {
                result.append("&");
                result.append(param.getName());
                result.append("=");
                result.append(param.getValue().trim());
            }
        }
        return result.toString();
    }

    /**
     * Maps radio0 to radio3 onto answers 1 to 4. Any other id, including the -1 that RadioGroup
     * returns when nothing is checked, gives 0, which the callers treat as "no answer".
     */
    private int getSelectedAnswer(int selectedRadioID) {
        int selectedAns = 0;
        if (selectedRadioID == R.id.radio3) {
            selectedAns = 4;
        } else if (selectedRadioID == R.id.radio2) {
            selectedAns = 3;
        } else if (selectedRadioID == R.id.radio1) {
            selectedAns = 2;
        } else if (selectedRadioID == R.id.radio0) {
            selectedAns = 1;
        }
        return selectedAns;
    }
    
}
