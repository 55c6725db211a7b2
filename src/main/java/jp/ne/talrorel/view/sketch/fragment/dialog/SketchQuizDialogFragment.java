/*
 * Shows a quiz question in a dialog with up to six choices, offered as radio buttons when the
 * question type is "0" and as checkboxes otherwise, and sends the chosen answers on through a sync
 * transmitter. onCreateDialog sizes the window and picks the title. onCreateView then inflates the
 * layout and calls initQuiz followed by showQuiz, which fills the choices and starts a
 * once-per-second countdown. When the user presses OK with a choice made, or a positive time limit
 * runs out, checkSelect gathers the answers and responseQuiz packs them into one comma-separated
 * string for sending. The timer field is shared by the tick callback, the buttons and onCancel,
 * and each path that stops the countdown cancels it.
 */
package jp.ne.talrorel.view.sketch.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.quiz.Quiz;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplication;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;

public class SketchQuizDialogFragment extends DialogFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	/**
	 * Must be set before the view is created, because showQuiz reads it straight away; a null quiz
	 * makes showQuiz throw a NullPointerException.
	 */
	public Quiz quiz; 
	private View view;
	/**
	 * ans_count and ans_select are rebuilt by checkSelect and read by responseQuiz, so checkSelect
	 * has to run before each responseQuiz call.
	 */
	private int ans_count;
	private StringBuffer ans_select;
	private TextView quiz_time;
	/**
	 * timer_cnt holds the seconds elapsed since showQuiz started the countdown, and responseQuiz
	 * reports it as the answer time.
	 */
	private int timer_cnt,remain_cnt;
	private String viewerType;
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();
	/**
	 * Non-null while the countdown runs; responseQuiz, onCancel and the tick's expiry branch
	 * cancel it and reset it to null.
	 */
	Timer timer = null;
	/**
	 * Timer ticks run on the Timer's own thread, so they are posted through this Handler. That way
	 * the view updates and the automatic answer run on the looper of the thread that built the
	 * fragment.
	 */
	Handler handle = new Handler();
	/**
	 * Kept in fields so onCheckedChanged can clear the other five buttons, making the six radios
	 * act as a single exclusive choice.
	 */
	private RadioButton radio1,radio2,radio3,radio4,radio5,radio6;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.sketch_quiz_dialog, container);
    	Button quiz_ok = (Button)view.findViewById(R.id.quiz_ok);
    	quiz_ok.setOnClickListener(this);
    	Button quiz_cancel = (Button)view.findViewById(R.id.quiz_cancel);
    	quiz_cancel.setOnClickListener(this);
    	quiz_time = (TextView)view.findViewById(R.id.quiz_time);

        // initQuiz blanks the texts, hides the choice area, disables OK and binds the radio
        // listeners. showQuiz then fills these views, re-enables OK and starts the timer, so the
        // two calls must run in this order.
        initQuiz();
        showQuiz();
        
		return view;

	}
	
	@Override
	@NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), android.R.style.Animation_Dialog);
		// onCreateDialog runs before onCreateView, so the viewer type is read here for both.
		viewerType = SharedPreferencesUtil.loadStringParam(systemGlobal.getContext(), "jp.ne.talrorel_preferences", "setting_use_type");

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Each side is 70% of the screen, truncated; for example, a 1080x1920 display gives a
		// 756x1344 dialog.
		int dialogWidth = (int)(metrics.widthPixels * 0.7);
		int dialogHeight = (int)(metrics.heightPixels * 0.7);
		lp.width = dialogWidth;
		lp.height = dialogHeight;		
		dialog.getWindow().setAttributes(lp);
		
		// Viewer type "0" or "3" titles the dialog as a quiz, and any other value, including null,
		// titles it as a response.
		if(viewerType!=null && (viewerType.equals("0")  || viewerType.equals("3")) ){
			dialog.setTitle(R.string.quiz);
		}else{
			dialog.setTitle(R.string.response);
		}
		
		return dialog;
	}

	/**
	 * Only a change to checked does any work. The setChecked(false) calls fire this listener again
	 * with isChecked false, which changes nothing, so there is no loop.
	 */
	public void onCheckedChanged(CompoundButton button,boolean isChecked) {
		if (button.getId() == R.id.quiz_radio1){
			 if (isChecked){
				 radio2.setChecked(false);
				 radio3.setChecked(false);
				 radio4.setChecked(false);
				 radio5.setChecked(false);
				 radio6.setChecked(false);
			 } 
		}else  if (button.getId() == R.id.quiz_radio2){
			 if (isChecked){
				 radio1.setChecked(false);
				 radio3.setChecked(false);
				 radio4.setChecked(false);
				 radio5.setChecked(false);
				 radio6.setChecked(false);
			 }
		}else  if (button.getId() == R.id.quiz_radio3){
			 if (isChecked){
				 radio1.setChecked(false);
				 radio2.setChecked(false);
				 radio4.setChecked(false);
				 radio5.setChecked(false);
				 radio6.setChecked(false);
			 }
		}else  if (button.getId() == R.id.quiz_radio4){
			 if (isChecked){
				 radio1.setChecked(false);
				 radio2.setChecked(false);
				 radio3.setChecked(false);
				 radio5.setChecked(false);
				 radio6.setChecked(false);
			 }
		}else  if (button.getId() == R.id.quiz_radio5){
			 if (isChecked){
				 radio1.setChecked(false);
				 radio2.setChecked(false);
				 radio3.setChecked(false);
				 radio4.setChecked(false);
				 radio6.setChecked(false);
			 }
		}else  if (button.getId() == R.id.quiz_radio6){
			 if (isChecked){
				 radio1.setChecked(false);
				 radio2.setChecked(false);
				 radio3.setChecked(false);
				 radio4.setChecked(false);
				 radio5.setChecked(false);
			 }
		}		
	}

	public void onClick(View v) {
    	if(v.getId() == R.id.quiz_ok) {

    		// With nothing selected, the alert is shown while this dialog stays open and the
    		// countdown keeps running.
    		if(!checkSelect()) {
    	        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
    			// As in onCreateDialog, a null viewerType titles the alert as a response.
    			if(viewerType!=null && (viewerType.equals("0")  || viewerType.equals("3")) ){
    				dlg.setTitle(R.string.quiz_alert);
    			}else{
    				dlg.setTitle(R.string.response_alert);
    			}
       	        dlg.setMessage(R.string.quiz_error1);
       	        dlg.setPositiveButton("OK", null);
       	        dlg.show();    		
    	     }else{
    			// checkSelect has just refreshed ans_count and ans_select, so the response sends
    			// the current choices before the dialog closes.
    			responseQuiz();
    			dialogClose();
    	     }
    		
    	}else if(v.getId() == R.id.quiz_cancel) {
			// Stops the countdown first, so that no later tick sends an automatic answer for a
			// dialog the user left.
			if ( timer != null ) timer.cancel();
			dialogClose();
    	}		
	}

	/**
	 * Runs when the dialog is cancelled, for example with the back key. It stops and clears the
	 * timer so that a pending expiry cannot send an answer afterwards.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if ( timer != null ) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Dismisses only while the fragment is visible; otherwise the call does nothing.
	 */
	private void dialogClose(){
		if (isVisible()) {
			dismiss();
		}
	}
    
    /**
     * Rebuilds the answer from the checked controls and returns true if at least one is checked.
     * Choice 1 is always read, while choices 2 to 6 are read only up to getSelectCount. Checkbox
     * answers are joined with "|": with boxes 1, 3 and 4 checked, ans_count is 3 and ans_select is
     * "1|3|4". A radio answer is a single digit, such as "2".
     */
    private boolean checkSelect() {
    	ans_count = 0;
    	ans_select = new StringBuffer("");
    	
    	if(quiz.getQuestionType().equals("0")){
			if ( ((RadioButton)view.findViewById(R.id.quiz_radio1)).isChecked()) {
				ans_count ++;
				ans_select.append("1");  
			}
		}else{
			if ( ((CheckBox)view.findViewById(R.id.quiz_check1)).isChecked() ) {
				ans_count ++;
				ans_select.append("1");  
			}
		}
    	
     	if(quiz.getSelectCount()>1 ) {  	
     		if(quiz.getQuestionType().equals("0")){
    			if ( ((RadioButton)view.findViewById(R.id.quiz_radio2)).isChecked()) {
    				ans_count ++;
    				ans_select.append("2");  
    			}
    		}else{
    			if ( ((CheckBox)view.findViewById(R.id.quiz_check2)).isChecked() ) {
    				ans_count ++;
    				if(ans_select.length() > 0)
    					ans_select.append("|");
    				ans_select.append("2");  
    			}
    		}
     	}
     	
     	if(quiz.getSelectCount()>2 ) {  	
     		if(quiz.getQuestionType().equals("0")){
    			if ( ((RadioButton)view.findViewById(R.id.quiz_radio3)).isChecked()) {
    				ans_count ++;
    				ans_select.append("3");  
    			}
    		}else{
    			if ( ((CheckBox)view.findViewById(R.id.quiz_check3)).isChecked() ) {
    				ans_count ++;
    				if(ans_select.length() > 0)
    					ans_select.append("|");
    				ans_select.append("3");  
    			}
    		}     
     	}

     	if(quiz.getSelectCount()>3 ) {  	
     		if(quiz.getQuestionType().equals("0")){
    			if ( ((RadioButton)view.findViewById(R.id.quiz_radio4)).isChecked()) {
    				ans_count ++;
    				ans_select.append("4");  
    			}
    		}else{
    			if ( ((CheckBox)view.findViewById(R.id.quiz_check4)).isChecked() ) {
    				ans_count ++;
    				if(ans_select.length() > 0)
    					ans_select.append("|");
    				ans_select.append("4");  
    			}
    		}
     	}
     	
     	if(quiz.getSelectCount()>4 ) {  	
     		if(quiz.getQuestionType().equals("0")){
    			if ( ((RadioButton)view.findViewById(R.id.quiz_radio5)).isChecked()) {
    				ans_count ++;
    				ans_select.append("5");  
    			}
    		}else{
    			if ( ((CheckBox)view.findViewById(R.id.quiz_check5)).isChecked() ) {
    				ans_count ++;
    				if(ans_select.length() > 0)
    					ans_select.append("|");
    				ans_select.append("5");  
    			}
    		}
     	}     	

     	if(quiz.getSelectCount()>5 ) {  	
     		if(quiz.getQuestionType().equals("0")){
    			if ( ((RadioButton)view.findViewById(R.id.quiz_radio6)).isChecked()) {
    				ans_count ++;
    				// When choice 6 is recorded after an earlier radio digit, it is joined with a
    				// comma rather than "|".
    				if(ans_select.length() > 0 )
    					ans_select.append(",");  
    				ans_select.append("6");  
    			}
    		}else{
    			if ( ((CheckBox)view.findViewById(R.id.quiz_check6)).isChecked() ) {
    				ans_count ++;
    				if(ans_select.length() > 0)
    					ans_select.append("|");
    				ans_select.append("6");  
    			}
    		}
     	}     	
     	
     	if(ans_count >0){
     		return true;
     	}else{
     		return false;

     	}
    }

    /**
     * Builds "count,answers,name,m:ss,serverIP,questionType". For example, two boxes "1|3" ticked
     * after 75 seconds give "2,1|3,<name>,1:15,<ip>,1". The timer is stopped first, so no tick can
     * send a second response.
     */
    private void responseQuiz() {
		if ( timer != null ) {
			timer.cancel(); 
			timer = null;
		}

		StringBuffer data = new StringBuffer("");    			
		data.append(Integer.toString(ans_count));
		data.append(",");
		// An empty selection, which the timeout path can produce, is sent as "0".
		if(ans_select.length()>0){
			data.append(ans_select);
		}else{
			data.append("0");
		}
		data.append(",");
		// The user name is Base64-encoded with NO_WRAP. The standard Base64 alphabet has no commas
		// and NO_WRAP adds no line breaks, so the name cannot break the comma-separated layout.
		String name = Base64.encodeToString(systemGlobal.getUser().getUserName().getBytes(),Base64.NO_WRAP);		
		data.append(name);
		data.append(",");
		// Converts elapsed seconds into minutes and seconds: 75 / 60.0 gives 1.25, truncated to 1
		// minute, leaving 75 - 60 = 15 seconds, which formats as "1:15".
		int	timer_mm  = (int)(timer_cnt/60.0F);
		int	timer_ss = timer_cnt - (timer_mm*60);
		String s_time = String.format("%d:%02d", timer_mm,timer_ss);
		data.append(s_time);
		data.append(",");
		data.append(quiz.getServerIP());
		data.append(",");
		data.append(quiz.getQuestionType());

        SketchBaseParam sketchBaseParam = new SketchBaseParam();
        sketchBaseParam.setSketchType(SketchType.POOLING_RESPONSE);
        sketchBaseParam.setData(data.toString());
        // The global sketch param is swapped to the response param only for the startSyncProcess
        // call. The previous value is saved here and put back right after that call returns, so
        // the rest of the app sees its former param again.
        SketchBaseParam toolParam = systemGlobal.getSketchParam().getsketchBaseParam();
        systemGlobal.getSketchParam().setsketchBaseParam(sketchBaseParam);
        getSketchSyncTransmitterApplication().startSyncProcess();
        systemGlobal.getSketchParam().setsketchBaseParam(toolParam);
    }

    /**
     * Each call creates a new transmitter; no instance is kept between responses.
     */
    private SketchSyncTransmitterApplication getSketchSyncTransmitterApplication() {
        return new SketchSyncTransmitterApplicationImpl();
    }

    private void initQuiz() {
		((TextView)view.findViewById(R.id.quiz_question)).setText("");
		((TextView)view.findViewById(R.id.quiz_time)).setText("");
		view.findViewById(R.id.quiz_layout2).setVisibility(View.GONE);

		view.findViewById(R.id.quiz_ok).setEnabled(false);
		
		radio1 = (RadioButton)view.findViewById(R.id.quiz_radio1);
		radio1.setOnCheckedChangeListener(this);
		radio2 = (RadioButton)view.findViewById(R.id.quiz_radio2);
		radio2.setOnCheckedChangeListener(this);
		radio3 = (RadioButton)view.findViewById(R.id.quiz_radio3);
		radio3.setOnCheckedChangeListener(this);
		radio4 = (RadioButton)view.findViewById(R.id.quiz_radio4);
		radio4.setOnCheckedChangeListener(this);
		radio5 = (RadioButton)view.findViewById(R.id.quiz_radio5);
		radio5.setOnCheckedChangeListener(this);
		radio6 = (RadioButton)view.findViewById(R.id.quiz_radio6);
		radio6.setOnCheckedChangeListener(this);
    }

    /**
     * Fills the question, choices and time label from quiz, then starts a new Timer and resets
     * timer_cnt to 0. A time limit of -1 leaves the label blank.
     */
    public void showQuiz() {
		((TextView)view.findViewById(R.id.quiz_question)).setText(quiz.getQuestion());
		if(quiz.getTimeLimit() == -1){
			((TextView)view.findViewById(R.id.quiz_time)).setText("");
		}else{
			((TextView)view.findViewById(R.id.quiz_time)).setText(Integer.toString(quiz.getTimeLimit()));
		}

		remain_cnt =  quiz.getTimeLimit();

		view.findViewById(R.id.quiz_layout2).setVisibility(View.VISIBLE);
		view.findViewById(R.id.quiz_ok).setEnabled(true);
		
	    // Both control sets exist in the layout, and visibility picks one: type "0" shows the
	    // radios, and any other type shows the checkboxes.
	    if(quiz.getQuestionType().equals("0")){
			view.findViewById(R.id.quiz_check1).setVisibility(View.GONE);
			view.findViewById(R.id.quiz_check2).setVisibility(View.GONE);
			view.findViewById(R.id.quiz_check3).setVisibility(View.GONE);
			view.findViewById(R.id.quiz_check4).setVisibility(View.GONE);
			view.findViewById(R.id.quiz_check5).setVisibility(View.GONE);
			view.findViewById(R.id.quiz_check6).setVisibility(View.GONE);
			view.findViewById(R.id.quiz_radio1).setVisibility(View.VISIBLE);
			view.findViewById(R.id.quiz_radio2).setVisibility(View.VISIBLE);
			view.findViewById(R.id.quiz_radio3).setVisibility(View.VISIBLE);
			view.findViewById(R.id.quiz_radio4).setVisibility(View.VISIBLE);
			view.findViewById(R.id.quiz_radio5).setVisibility(View.VISIBLE);
			view.findViewById(R.id.quiz_radio6).setVisibility(View.VISIBLE);
	    }else{
			view.findViewById(R.id.quiz_check1).setVisibility(View.VISIBLE);
			view.findViewById(R.id.quiz_check2).setVisibility(View.VISIBLE);
			view.findViewById(R.id.quiz_check3).setVisibility(View.VISIBLE);
			view.findViewById(R.id.quiz_check4).setVisibility(View.VISIBLE);
			view.findViewById(R.id.quiz_check5).setVisibility(View.VISIBLE);
			view.findViewById(R.id.quiz_check6).setVisibility(View.VISIBLE);
			view.findViewById(R.id.quiz_radio1).setVisibility(View.GONE);
			view.findViewById(R.id.quiz_radio2).setVisibility(View.GONE);
			view.findViewById(R.id.quiz_radio3).setVisibility(View.GONE);
			view.findViewById(R.id.quiz_radio4).setVisibility(View.GONE);
			view.findViewById(R.id.quiz_radio5).setVisibility(View.GONE);
			view.findViewById(R.id.quiz_radio6).setVisibility(View.GONE);
	    }
		
		// Row 1 is always shown, and rows 2 to 6 appear only up to getSelectCount; for example, a
		// count of 3 shows rows 1 to 3.
		view.findViewById(R.id.quiz_layout_select1).setVisibility(View.VISIBLE);
		view.findViewById(R.id.quiz_layout_select2).setVisibility(View.GONE);
		view.findViewById(R.id.quiz_layout_select3).setVisibility(View.GONE);
		view.findViewById(R.id.quiz_layout_select4).setVisibility(View.GONE);
		view.findViewById(R.id.quiz_layout_select5).setVisibility(View.GONE);
		view.findViewById(R.id.quiz_layout_select6).setVisibility(View.GONE);
		
		((TextView)view.findViewById(R.id.quiz_select1)).setText(quiz.getSelect(1));
		if(quiz.getSelectCount()>1 ) {
			view.findViewById(R.id.quiz_layout_select2).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.quiz_select2)).setText(quiz.getSelect(2));
		}
		if(quiz.getSelectCount()>2 ) {
			view.findViewById(R.id.quiz_layout_select3).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.quiz_select3)).setText(quiz.getSelect(3));
		}
		if(quiz.getSelectCount()>3 ) {
			view.findViewById(R.id.quiz_layout_select4).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.quiz_select4)).setText(quiz.getSelect(4));
		}		
		if(quiz.getSelectCount()>4 ) {
			view.findViewById(R.id.quiz_layout_select5).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.quiz_select5)).setText(quiz.getSelect(5));
		}		
		if(quiz.getSelectCount()>5 ) {
			view.findViewById(R.id.quiz_layout_select6).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.quiz_select6)).setText(quiz.getSelect(6));
		}		
		
		// Ticks once per second; answers automatically once the time limit runs out
		timer_cnt = 0;
		timer = new Timer();
		// The delay is 0, so the first tick is posted at once and timer_cnt becomes 1 immediately.
		// With a 30-second limit the label first reads "0:29", and with a 1-second limit the first
		// tick already answers.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				handle.post(new Runnable() {
					@Override
					public void run() {
						timer_cnt++;
			
						// A tick posted before cancel() can still run afterwards, and the null
						// check stops it from sending a second answer. Limits of 0 or -1 never
						// expire.
						if(timer != null && quiz.getTimeLimit()>0 && (quiz.getTimeLimit() - timer_cnt) <= 0){
							timer.cancel(); 
							timer = null;

							// checkSelect is called here so the timed-out response carries
							// whatever is checked at that moment, even when nothing is.
							checkSelect();
							responseQuiz();
							dialogClose();
						}
						
						// Remaining seconds are formatted the same way as in responseQuiz; for
						// example, a 90-second limit after 5 ticks leaves 85, shown as "1:25".
						int	timex = quiz.getTimeLimit() - timer_cnt;
						int	w_mm  = (int)(timex/60.0F);
						int	w_ss = timex - (w_mm*60);
						String w_timer = String.format("%d:%02d", w_mm,w_ss);
						
						// With no limit (-1) the label stays blank, as showQuiz left it.
						if(quiz.getTimeLimit() != -1){
							quiz_time.setText(w_timer);
						}
					}
				});
			}
			}, 0L, 1000L );

	}	 
}
