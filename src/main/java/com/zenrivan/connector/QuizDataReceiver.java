/*
 * Downloads a JSON array of quiz questions behind a progress dialog, turns each object into a Quiz
 * and hands the list to setQuestionSet. The set is first reset to null and only replaced once
 * every element has parsed, so a failed parse leaves it null rather than partly filled. All fields
 * arrive as strings and are converted here.
 */
package com.zenrivan.connector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrivan.learnquran.domain.Quiz;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizDataReceiver extends AsyncTask<String, String, String>{

	Activity ctx;
	ProgressDialog PD;
	String temp[] = new String[8];
	public QuizDataReceiver(Activity context)
	{
		ctx = context;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		PD.dismiss();
		Log.e("QuizDataReceiver", result);
		cancel(false);
		System.gc();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PD = new ProgressDialog(ctx);
		PD.setTitle("Please Wait..");
		PD.setMessage("processing…");
		PD.setCancelable(false);
		PD.show();
	}

	@Override
	protected synchronized String doInBackground(String... params) {
		for(String url:params){
			onRequest(url);
		}
		// The result of onRequest is dropped, so onPostExecute always logs an empty string.
		return "";
	}
	
	private String onRequest(String URL) {
		HttpResponse response = null;
		String result = "FAILED";
		new Quiz().setQuestionSet(null); // no answer leaves no question set of an earlier fetch

		HttpClient httpClient = new DefaultHttpClient();
		
		HttpGet get = new HttpGet(URL);
		try {
			response = httpClient.execute(get);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (response != null) {
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				// SUCCESS is set on a 200 before parsing; only a failure to read the body turns it
				// back to FAILED, while a JSON error keeps SUCCESS.
				result = "SUCCESS";
				String jsonText = null;
				JSONArray jsonArray = null;
				try 
				{
					jsonText = EntityUtils.toString(entity);
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					result = "FAILED";
				}
				
				// A null jsonText means the body could not be read, and parsing is skipped.
				if (jsonText != null) try {
					jsonArray = new JSONArray(jsonText);
					
					List<Quiz> questionsSet = new ArrayList<Quiz>();
					
					for (int i=0; i<jsonArray.length(); ++i){
						JSONObject obj = jsonArray.getJSONObject(i);
						Quiz quiz = new Quiz();
						quiz.setId(Integer.parseInt(obj.getString("id")));
						quiz.setCourse_name(obj.getString("course_name"));
						quiz.setLesson_no(Integer.parseInt(obj.getString("lesson_no")));
						// Only the first character of lesson_part is kept, so a value "ab" is
						// stored as 'a'.
						quiz.setLesson_part(obj.getString("lesson_part").charAt(0));
						quiz.setQuestion_no(Integer.parseInt(obj.getString("question_no")));
						quiz.setQuestion(obj.getString("question"));
						quiz.setPossible_answers(obj.getString("possible_answers"));
						quiz.setCorrect_answer(Integer.parseInt(obj.getString("correct_answer")));
						questionsSet.add(quiz);
					}
					new Quiz().setQuestionSet(questionsSet);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}

			}
		}
		// Connections are shut down after every request, whatever its outcome.
		httpClient.getConnectionManager().shutdown();
		return result;
	}
}
