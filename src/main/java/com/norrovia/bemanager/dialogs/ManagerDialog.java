/*
 * Builds a reusable title-less dialog with an optional spinner, an optional text field and
 * cancel/accept buttons, and reports button clicks to listeners the caller supplies. Callers
 * configure it through setters before it is shown. The values are kept in fields, and
 * onCreateDialog inflates the layout, applies the font, then replays each setter against the new
 * view. Setters called after creation find dialogView set and update the views at once. A click on
 * either button passes the current text and the last spinner selection to the matching listener,
 * and onStart can start a timer thread that dismisses the dialog.
 */
package com.norrovia.bemanager.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.views.MyTextView;

public class ManagerDialog extends DialogFragment implements View.OnClickListener{
	/////////////////////////////////////////////////////
	// Variables and constants
	
	
	
	//Delay in milliseconds for the dialog to auto dismiss (if autodismiss enabled)
	private int defaultDelay=1400;
		
	//Default views for dialog
	View dialogView=null;
	
	//Adapter for spinner in dialog
	ArrayAdapter spinnerAdapter;
	
	//Buttons info
	ButtonListener cancelListener, acceptListener;
	/**
	 * Zero means unset; onCreateDialog uses the styled accept overload only when both values are
	 * non-zero.
	 */
	int acceptTextColor,acceptBackground;
	
	//Flag for showing the soft keyboard when the dialog opens
	boolean adjustForInput; 
	
	//Settings for some visual aspects
	boolean showSpinner, showText;
	
	//Settings for dismiss of the dialog
	boolean autoDismiss;
	
	//Time to dismiss the dialog automatically
	int autoDismissDelay;
	
	//Spinner selected item
	private Object selectedItem=null;
	/////////////////////////////////////////////////////
	// Interfaces
	
	public interface ButtonListener{
		
		/**
		 * Receives the clicked button, the text field's content at click time (null if the layout
		 * has no text field) and the item last picked in the spinner (null until a pick).
		 */
		abstract void onButtonClick(View view, String input, Object selectedItem);
		
	}
		
	
	/////////////////////////////////////////////////////
	// Implementations
	
	
	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		//Inflate dialog view
		dialogView = View.inflate(getActivity(), R.layout.dialog_region_zone, null);

		// The font is applied before the setters run, so it reaches every TextView in the layout
		// except MyTextView instances.
		applyFont(dialogView);
		//Set delay for auto dismiss
		autoDismissDelay=defaultDelay;
		
		//Set dialog listener and values
		setSpinnerAdapter(spinnerAdapter);
		// Like setSpinnerAdapter above, this shows its view only if the matching visible flag was
		// set before onCreateDialog; setTextVisible and setSpinnerVisible only store a flag and do
		// not update views already built.
		configureEditText();
		// Re-running the setters with the stored values wires the buttons; a null listener hides
		// its button.
		setCancelListener(cancelListener);
		
		//Set accept listener depending on the type of dialog
		if(acceptBackground!=0&&acceptTextColor!=0)
			setAcceptListener(acceptListener, acceptBackground, acceptTextColor);
		else
			setAcceptListener(acceptListener);
		
			
		Dialog dialog = new Dialog(getActivity());
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // A ColorDrawable of 0 is fully transparent, so the layout's own shapes define what the
	    // dialog looks like.
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	    
	    //Adjust soft input
	    if(adjustForInput)
	    	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	    else
	    	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		dialog.setContentView(dialogView);
	    dialog.show();
	    
	   
	    
		return dialog;
	 
	}
	
	
	
	@Override
	public void onStart() {
		super.onStart();
		
		//Start to count
		if(autoDismiss)
			startAutoDismiss();
	}
	
	/**
	 * Sleeps for autoDismissDelay on a separate thread, then dismisses only if the fragment is
	 * still attached; onStart calls this on every start, so each start begins a new countdown.
	 */
	private void startAutoDismiss(){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					Thread.sleep(autoDismissDelay);
					// The activity may be gone or the fragment removed during the sleep; this
					// check stops dismiss from running on a detached fragment.
					if(getActivity()!=null&&isAdded())
						dismiss();
				} catch (InterruptedException e) {
					// On interruption the stack trace is printed and the dialog is not dismissed.
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}
	

//Getters and setters
	
	public void setCancelListener(ButtonListener cancelListener){
		
		// Stored even when no view exists yet, so onCreateDialog can apply it once the view is
		// inflated.
		this.cancelListener=cancelListener;
	
			
		if(dialogView!=null){
			
			
			TextView btnCancel=(TextView)dialogView.findViewById(R.id.dialog_manager_btn_cancel);
			
			
			// The fragment is the click handler in both branches; with a null listener the button
			// is GONE, and onClick skips a null listener anyway.
			if(this.cancelListener!=null){
				btnCancel.setOnClickListener(this);
				btnCancel.setVisibility(View.VISIBLE);
			}
			else{
				btnCancel.setOnClickListener(this);
				btnCancel.setVisibility(View.GONE);
			}
		
		}
	}

	
	public void setAcceptListener(ButtonListener acceptListener){
		this.acceptListener=acceptListener;
		
		
		
		if(dialogView!=null){
			
			
			TextView btnAccept=(TextView)dialogView.findViewById(R.id.dialog_manager_btn_accept);
			
			if(this.acceptListener!=null){
				btnAccept.setOnClickListener(this);
				btnAccept.setVisibility(View.VISIBLE);
			}
			else{
				btnAccept.setOnClickListener(this);
				btnAccept.setVisibility(View.GONE);
			}
		
		}
	}
	
	/**
	 * Same as the single-argument overload, but also restyles the accept button; the style is
	 * applied whenever resourceId is non-zero, even if textColor is 0.
	 */
	public void setAcceptListener(ButtonListener acceptListener, int resourceId, int textColor){
		this.acceptListener=acceptListener;
		this.acceptBackground=resourceId;
		this.acceptTextColor=textColor;
		
		if(dialogView!=null){
			
			
			TextView btnAccept=(TextView)dialogView.findViewById(R.id.dialog_manager_btn_accept);
			
			if(acceptBackground!=0){
				btnAccept.setBackgroundResource(acceptBackground);
				btnAccept.setTextColor(acceptTextColor);
			}
			
			if(this.acceptListener!=null){
				btnAccept.setOnClickListener(this);
				btnAccept.setVisibility(View.VISIBLE);
			}
			else{
				btnAccept.setOnClickListener(this);
				btnAccept.setVisibility(View.GONE);
			}
		
		}
	}
	
	/**
	 * Stores the adapter and, once the view and activity exist, shows the spinner only when
	 * showSpinner is set and an adapter is present; otherwise the spinner is GONE.
	 */
	public void setSpinnerAdapter(ArrayAdapter spinnerAdapter){
		
		this.spinnerAdapter=spinnerAdapter;
		
		View view=dialogView;
		FragmentActivity activity=getActivity();
		
	
		if(view==null||activity==null)
			return;
		
		Spinner spinner=(Spinner)view.findViewById(R.id.dialog_manager_spinner);
	
		if(showSpinner&&this.spinnerAdapter!=null){
			spinner.setAdapter(this.spinnerAdapter);
			spinner.setVisibility(View.VISIBLE);
		}
		else
			spinner.setVisibility(View.GONE);
		
		//OnItemClick selected, keep the reference to the object in a member variable
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The item is read from the current adapter field, so replacing the adapter
				// changes what a position maps to; a failed lookup, such as a position past the
				// adapter's end, leaves selectedItem null.
				if(ManagerDialog.this.spinnerAdapter!=null){
					try{
					selectedItem=ManagerDialog.this.spinnerAdapter.getItem(position);
					}catch(Exception e){
						selectedItem=null;
					}
				}
				
				
			}
			

			// The previous selection is kept; selectedItem is not cleared here.
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
				
			}
		});
		
		
	}
	
	
	/**
	 * Shows the text field only if showText is set; onClick still reads its text when it is
	 * hidden.
	 */
	private void configureEditText(){
		View view=dialogView;
		FragmentActivity activity=getActivity();
		
		if(view==null||activity==null)
			return;
		
		EditText et=(EditText)view.findViewById(R.id.dialog_manager_et_text);
		
		if(showText&&et!=null)
			et.setVisibility(View.VISIBLE);
		else
			et.setVisibility(View.GONE);
			
	}
	
	
	/**
	 * Neither branch dismisses the dialog; closing it is left to the listener or the auto-dismiss
	 * timer.
	 */
	@Override
	public void onClick(View v) {
		
		//Get the text in the edit text
		String inputText=null;
		
		if(dialogView!=null){
		
			EditText et=(EditText)dialogView.findViewById(R.id.dialog_manager_et_text);
			
			if(et!=null)
				inputText=et.getText().toString();
			
		}
		
		//Execute listener depending on the button clicked
		switch (v.getId()) {
		case R.id.dialog_manager_btn_cancel:
			if(cancelListener!=null)
				cancelListener.onButtonClick(v,inputText,selectedItem);
			break;
		
		case R.id.dialog_manager_btn_accept:
			
			if(acceptListener!=null)
				acceptListener.onButtonClick(v,inputText,selectedItem);
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Walks the view tree depth-first and gives every TextView, including subclasses such as
	 * EditText and Button, the asset font, except MyTextView instances; a null container logs an
	 * error and ends that branch.
	 */
	public void applyFont(View container) {
		if (container == null) {
			Log.e(getClass().getSimpleName(), "The view for class " + getClass().getSimpleName()
					+ " hasn't view with id @container. Can't apply font settings");
			return;
		}
		if (container instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
				applyFont(((ViewGroup) container).getChildAt(i));
			}
		}
		if (container instanceof TextView) {
			if (!(container instanceof MyTextView)) {
				Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/main_font_normal.ttf");
				((TextView) container).setTypeface(face);
			}
		}
	}
	
	
	
	
	
	// Getters and setters
	
	public void setSpinnerVisible(boolean visible){
		// Only stores the flag; it takes effect the next time setSpinnerAdapter runs, as it does
		// in onCreateDialog.
		showSpinner=visible;
	}
	

	public void setTextVisible(boolean visible){
		
		showText=visible;
		
	}
	
	
	public boolean isSpinnerVisible(){
		return showSpinner;
	}
	
	
	public boolean isTextVisible(){
		return showText;
	}
	
}
