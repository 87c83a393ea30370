/*
 * Drives the PIN step of login: the user types a code, it is checked against a regex from the app
 * config, hashed together with the uuid and sent to checkPin. The password returned by checkPin is
 * turned into an auth token, which loginWithToken sends; on success the pending-PIN keys are
 * removed, the user and token go into SessionManager and the main activity opens. A resend button
 * asks for a new PIN and is locked for ten seconds after a successful resend. A background poller
 * thread, started in onResume and stopped in onPause, copies a stored preference into the button's
 * enabled state each second. email, uuid and authToken are shared by all of the requests.
 */
package com.norrovia.bemanager.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.BsManagerMainActivity;
import com.norrovia.bemanager.activities.LoginActivity;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigAuth;
import com.norrovia.bemanager.models.User;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.utils.SessionManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PinVerificationFragment extends BaseFragment {

	/**
	 * Sent as the value of the "&req=" entry in requestParams.
	 */
	private final String requestType = "manager_auth";

	private RelativeLayout activateContainer;
	private EditText pinEditText;

	// Set after the first resume, so the keyboard is only reopened on later resumes
	private boolean resumed = false;

	// Log-In path parameters
	private HashMap<String, String> requestParams;
	// User variables
	private String email;
	private String uuid;
	private String userId;
	/**
	 * Built in submitPin from the email and the hashed password. It stays null until that
	 * succeeds, and is then sent to login and saved as the session hash.
	 */
	private String authToken;

	/**
	 * These keys must match the ones onCreate reads; the email is lowercased there before any
	 * request uses it.
	 */
	public static PinVerificationFragment newInstance( String uuid, String userId, String userMail) {
		PinVerificationFragment frag = new PinVerificationFragment();
		Bundle args = new Bundle();
		args.putString("com.norrovia.bemanager.extras.uuid", uuid);
		args.putString("com.norrovia.bemanager.extras.id", userId);
		args.putString("com.norrovia.bemanager.extras.email", userMail);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onResume() {
		super.onResume();
		ScreenTracker.sendScreenView("Login - Introduce PIN", getActivity());

		// Open keyboard when view comes back from background
		if (resumed) {
			// getView is null once the view is torn down. On the first resume this whole block is
			// skipped because resumed is still false.
			View v = getView();
			if (v != null) {
				EditText etCode = (EditText) v.findViewById(R.id.pin_code_value);
				etCode.requestFocus();
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etCode, 0);
			}
		}
		resumed = true;
		// A new poller is built on every resume because onPause drops the old one, and a Thread
		// can only be started once.
		resendPoller = new ResendButtonPoller();
		resendPoller.start();
	}



	@Override
	public void onDestroy() {
		// Cancels a running resend cooldown so its onFinish does not fire after the fragment is
		// destroyed.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
		super.onDestroy();
	}

	/*
	 * Reads the arguments and prepares the request parameters and the PIN pattern
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getArguments();
		if (b != null) {
			userId = b.getString("com.norrovia.bemanager.extras.id");
			email = b.getString("com.norrovia.bemanager.extras.email");
			email = email.toLowerCase();
			uuid = b.getString("com.norrovia.bemanager.extras.uuid");
		} 
		// The keys carry the "&" and "=" separators of a query string, so each value follows its
		// own key directly.
		requestParams = new HashMap<String, String>();
		requestParams.put("&req=", requestType);
		requestParams.put("&model=", BSManagerApp.deviceName);
		if (uuid != null) {
			requestParams.put("&uuid=", uuid);
		}
		requestParams.put("&email=", email);
		// Starts empty and is replaced only when the config supplies a pin_regex with a non-null
		// regex.
		pinErrorMessage="";
		BSManagerApp supApp = (BSManagerApp) getActivity().getApplication();
		ConfigApp configApp = supApp.getConfigApp();
		ConfigAuth configAuth = new ConfigAuth();
		String regex = "";
		// Any level of the config chain may be null; a missing level leaves regex empty.
		if (configApp != null) {
			configAuth= configApp.getAuth();
			if (configAuth != null) {
				if(configAuth.getPin_regex() != null){
					if(configAuth.getPin_regex().getRegex() != null){
						regex = configAuth.getPin_regex().getRegex();
						pinErrorMessage = configAuth.getPin_regex().getMessage();
					}
				}
			}
		}else{
			// With no app config the task is cleared and Cover is started. The rest of onCreate
			// still runs with an empty regex.
			Intent i = new Intent(getActivity().getApplicationContext(), Cover.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		}
		
		try {
			// An empty regex compiles to a pattern whose find() succeeds on any input, such as
			// "1234", so no PIN is rejected locally. If the configured regex fails to compile,
			// pinPattern is left null and validation is skipped as well.
			pinPattern = Pattern.compile(regex);
		} catch (Exception e) {
			if (BSManagerApp.debuggable) {
				e.printStackTrace();
				pinPattern = null;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.login_pin_fragment, container, false);

		// Views are kept in fields because onViewCreated, the listeners and the async callbacks
		// all use them.
		resendButton = (TextView) view.findViewById(R.id.resend_code_tv);
		pinEditText = (EditText) view.findViewById(R.id.pin_code_value);
		activateContainer = (RelativeLayout) view.findViewById(R.id.activate_acount_container_rl);
		infoMessageView = (TextView) view.findViewById(R.id.info_message_tv);
		// The resend message is a string resource formatted with the lowercased email and rendered
		// as HTML.
		Spanned title = Html.fromHtml(getActivity().getResources().getString(R.string.resend_message, email));
		infoMessageView.setText(title);
		removeMailView = (TextView) view.findViewById(R.id.remove_mail_tv);
		progressBar = (ProgressBar) view.findViewById(R.id.login_pin_fragment_progress);
		((CustomToolBarActivity)getActivity()).initToolBar(getString(R.string.enter_code), CustomToolBarActivity.NavigationType.EMPTY_NAVIGATION);
		return view;
	}


	@Override
	public void onPause() {
		super.onPause();
		// Ends the poller loop after its current sleep. The reference is cleared so that onResume
		// builds a fresh thread.
		resendPoller.setRunning(false);
		resendPoller = null;
	}

	/**
	 * Sets up the listeners: resend button, remove mail, the 'activate' button
	 * and the contact link
	 */
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		// The button starts in its enabled red style; a successful resend greys it out until the
		// cooldown ends.
		resendButton.setEnabled(true);
		resendButton.setActivated(true);
		resendButton.setClickable(true);
		resendButton.setBackgroundResource(R.drawable.manager_button_selector_red);
		resendButton.setTextColor(getActivity().getResources().getColor(R.color.white));
		resendButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestPinResend();
						// Stores the flag that ResendButtonPoller reads each second. While the
						// flag is true the poller keeps the button disabled.
						new AppPreferences(getActivity()).setButtonEnabled(true);
					}
				});

		removeMailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the pending-PIN email, id and uuid from the session preferences. These
				// are the same keys loginWithToken removes after a successful login.
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.norrovia.bemanager.BSMSession", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.remove("com.norrovia.bemanager.preferences.email_pin");
				editor.remove("com.norrovia.bemanager.preferences.id_pin");
				editor.remove("com.norrovia.bemanager.preferences.uuid_pin");
				editor.commit();

				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
				int count = fm.getBackStackEntryCount();		    
				Fragment f = fm.findFragmentByTag(LoginMailFragment.class.getSimpleName());
				// If the mail fragment is still in the back stack it is popped back to. Otherwise
				// a new one replaces this fragment, and the custom animations apply only to that
				// replace.
				if (count>1 && f != null) {
					fm.popBackStackImmediate();
				} else{ 
					ft.replace(R.id.fragment_full_content, new LoginMailFragment(), LoginMailFragment.class.getSimpleName()).commit();
				}				
			}
		});

		// Local validation and submission happen in PinSubmitListener.
		activateContainer.setOnClickListener(new PinSubmitListener());

		// Form listener for resolving problems with log in form
		v.findViewById(R.id.login_pin_fragment_tv_contact_us).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							Intent i = new Intent();
							i.setAction(Intent.ACTION_SEND);
							i.setType("message/rfc822"); 							
							i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@mail.example"});
							i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.problemas_con_login));
							i.setType("text/plain");

							// startActivity throws if no app can handle the send intent; the
							// exception is only printed.
							startActivity(i);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Sends the hashed PIN and, on success, logs in with the derived token
	 */
	private void submitPin( String pinIncome) {
		// The loader is hidden by the failure and error branches here, or by loginWithToken once
		// the login call returns.
		setLoadingVisible(true);
		RestApiRequests.checkPin(email, uuid, pinIncome, BSManagerApp.deviceName, new Callback<APIResponse<User>>() {
			public void success(APIResponse<User> result, Response arg1) {
				// In development mode the raw response is sent to a debug log along with
				// authToken, which is still null on a first attempt.
				if (BSManagerApp.developmentMode) {
					try {
						String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
						String uuid= PinVerificationFragment.this.uuid;
						RestApiRequests.sendDebugLog(authToken, uuid, "",  result.toString(), version, new ResponseCallback(getActivity()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (isAdded()) {
					// Re-enables the activate area that PinSubmitListener disabled, whatever the
					// result.
					activateContainer.setEnabled(true);
					if (result != null && result.getData() != null && result.getData().getPassword() != null && !result.getData().getPassword().isEmpty())  {

						// The token is the email, then "||", then the HMAC-MD5 hex of email,
						// returned password and uuid joined by "||". For example, email e,
						// password p and uuid u give the HMAC input "e||p||u", and authToken
						// becomes "e||" followed by that digest.
						String pass =  AppUtils.hmacMd5Hex(email+"||"+result.getData().getPassword()+"||"+uuid, "YOUR_PIN_HASH_KEY");
						authToken = email + "||" + pass;
						// The loader stays visible here; loginWithToken hides it when its own call
						// returns.
						loginWithToken(authToken);
					} else {
						setLoadingVisible(false);
						activateContainer.setVisibility(View.VISIBLE);
						// A missing or empty server error falls back to the generic code_error
						// text.
						String error = result.getError();
						if (error == null || error.equalsIgnoreCase("")){
							error = getActivity().getResources().getString(R.string.code_error);
						}
						final ManagerDialogFragment df = ManagerDialogFragment.newInstance();
						df.setTitle(getActivity().getResources().getString(R.string.error));
						df.setTitle(error);
						df.setIconType(2);
						df.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
							@Override
							public void onButtonClicked(View v, String buttonLabel, Object args) {
								df.dismiss();
							}
						}, getActivity().getString(R.string.aceptar));
						df.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
					}
				}
			}
			// Network failure re-enables the activate area, hides the loader and shows only a
			// generic error toast.
			public void failure(RetrofitError arg0) {
				if (isAdded()) {
					activateContainer.setEnabled(true);
					setLoadingVisible(false);
					Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Set only after a successful resend; it is null until then.
	 */
	private CountDownTimer resendTimer;

	/**
	 * Logs in with the given token and opens the main screen
	 */
	private void loginWithToken(String identifier) {
		// The identifier is the authToken built in submitPin, and on success the same field is
		// saved as the session hash.
		RestApiRequests.login(email, uuid, identifier, BSManagerApp.deviceName, new Callback<APIResponse<User>>() {
					public void success(APIResponse<User> result, Response arg1) {
						if (isAdded()) {
							setLoadingVisible(false);
							// The login counts as successful only when the response carries a user
							// with a non-empty id.
							if (result != null && result.getData() != null && result.getData().getId() != null && !result.getData().getId().equalsIgnoreCase("")) {
								SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.norrovia.bemanager.BSMSession", Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.remove("com.norrovia.bemanager.preferences.email_pin");
								editor.remove("com.norrovia.bemanager.preferences.id_pin");
								editor.remove("com.norrovia.bemanager.preferences.uuid_pin");
								editor.commit();
								User user = result.getData();
								SessionManager sessionManager = ((BSManagerApp) getActivity().getApplication()).getSessionManager();
								sessionManager.saveUser(user);
								sessionManager.setHash(authToken);
								Intent i = new Intent(getActivity().getApplicationContext(), BsManagerMainActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								// Any extras held by LoginActivity are forwarded to the main
								// activity, nested under one key.
								Bundle b = ((LoginActivity)getActivity()).getExtrasBundle();
								if (b != null) {
									i.putExtra("com.norrovia.bemanager.extras.bundle", b);
								}
								startActivity(i);
								// Finishing the login activity removes it from the task, so Back
								// does not return to this screen.
								getActivity().finish();
							} else {
								final String title = getActivity().getResources().getString(R.string.error);
								String error = result.getError();
								if (error == null || error.equalsIgnoreCase("")){
									error = getActivity().getResources().getString(R.string.login_error);
								}
								final String message = error;

								// The error dialog is posted through a Handler on the current
								// thread's looper instead of being shown inline in the callback.
								Handler h = new Handler();
								h.post(new Runnable() {
											@Override
											public void run() {
												final ManagerDialogFragment df = ManagerDialogFragment.newInstance(title, message);
												df.setIconType(2);
												df.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
													@Override
													public void onButtonClicked(View v, String buttonLabel, Object args) {
														df.dismiss();
													}
												}, getActivity().getString(R.string.aceptar));
												df.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
											}
										});
							}
						}
					}

					public void failure(RetrofitError arg0) {
						if (isAdded()) {
							setLoadingVisible(false);
							Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Null only when the regex failed to compile, and in that case PinSubmitListener submits
	 * without checking.
	 */
	private Pattern pinPattern;
	/**
	 * The config's pin_regex message, shown when the PIN fails the pattern. It stays empty when no
	 * regex is configured.
	 */
	String pinErrorMessage;
	private TextView infoMessageView;
	private TextView removeMailView;

	/**
	 * Checks the PIN against the configured pattern and submits it if valid
	 */
	private class PinSubmitListener implements View.OnClickListener {
		/**
		 * The trimmed text from the PIN field, read again on every click.
		 */
		private String pinInput;

		@Override
		public void onClick(final View v) {
			// Disabled first so repeated taps do not submit twice. The dialog's accept button or
			// the submitPin callbacks enable it again.
			activateContainer.setEnabled(false);
			((LoginActivity)getActivity()).onPinSubmit();
			Matcher m = null;
			pinInput = pinEditText.getText().toString().trim();
			if (pinInput == null) {
				return;
			} else {
				// With a null pattern m stays null, and the PIN goes straight to submission.
				if (pinPattern != null) {
					m = pinPattern.matcher(pinInput);
				}
				// find() accepts the PIN if the pattern matches anywhere in it, not only over the
				// whole text. For example, the pattern \d{4} accepts "12345".
				if (m != null && !m.find()) {
					final String title = getActivity().getResources().getString(R.string.error);
					final String message = pinErrorMessage;

					Handler h = new Handler();
					h.post(new Runnable() {
						@Override
						public void run() {
							final ManagerDialogFragment df = ManagerDialogFragment.newInstance(title, message);
							df.setIconType(3);
							df.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
								@Override
								public void onButtonClicked(View v, String buttonLabel, Object args) {
									if (activateContainer != null) {
										activateContainer.setEnabled(true);
									}
									df.dismiss();
								}
							}, getActivity().getString(R.string.aceptar));
							df.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
						}
					});
				} else {
					// Let's submit the PIN in order to get the hash
					String md5 = AppUtils.md5Hex(pinInput+"-"+uuid);
					// The server receives the MD5 hex of the PIN joined to the uuid with "-",
					// never the plain PIN. For example, PIN 1234 and uuid u give md5Hex("1234-u").
					submitPin(md5);
				}
			}
		}
	}

	private ProgressBar progressBar;
	private TextView resendButton;
	/**
	 * Null from onPause until the next onResume.
	 */
	private ResendButtonPoller resendPoller;

	private void requestPinResend() {
		setLoadingVisible(true);
		// Shows the loader and asks the server to send a new PIN to the stored email for this uuid
		// and device.
		RestApiRequests.resendPin(email, uuid.toString(), BSManagerApp.deviceName, new Callback<APIResponse<User>>() {
					public void success(APIResponse<User> result, Response arg1) {
						setLoadingVisible(false);
						if (BSManagerApp.developmentMode) {
							try {
								String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
								String uuid = PinVerificationFragment.this.uuid;
								RestApiRequests.sendDebugLog(authToken, uuid, " ", result.toString(), version, new ResponseCallback(getActivity()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (isAdded() && result != null) {
							if (result.getData() != null) {
								User user = result.getData();

								// Status 2 is the only value treated as a successful resend. Any
								// other status shows the resend_error dialog, which dismisses
								// itself.
								if(user.getStatus() != 2) {
									final String title = getActivity().getResources().getString(R.string.error);
									final String message = getActivity().getResources().getString(R.string.resend_error);

									Handler h = new Handler();
									h.post(new Runnable() {
										@Override
										public void run() {
											final ManagerDialogFragment df = ManagerDialogFragment.newInstance(title, message);
											df.setIconType(2);
											df.setAutoDismiss(true);
											df.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
										}
									});

								}else{

									// Start the cooldown timer
									if (resendButton != null) {
										resendButton.setEnabled(false);
										resendButton.setActivated(false);
										resendButton.setClickable(false);
										resendButton.setBackgroundResource(R.drawable.row_bg_top_grey);
										resendButton.setTextColor(getActivity().getResources().getColor(R.color.gray));
									}

									// Ten-second cooldown whose one-second ticks do nothing. Only
									// onFinish restores the red enabled style, and the resend_ok
									// toast appears then rather than when the resend succeeds.
									resendTimer = new CountDownTimer(10000, 1000) {
										@Override
										public void onTick(long time) {
										}

										@Override
										public void onFinish() {
											if (isAdded()) {
												if (resendButton != null) {
													resendButton.setEnabled(true);
													resendButton.setActivated(true);
													resendButton.setClickable(true);
													resendButton.setBackgroundResource(R.drawable.manager_button_selector_red);
													resendButton.setTextColor(getActivity().getResources().getColor(R.color.white));
												}
												String message = getActivity().getResources().getString(R.string.resend_ok);
												Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
											}
										}
									}.start();
								}
							}else if(result.hasError()){
								final String title = getActivity().getResources().getString(R.string.error);
								final String message = result.error.message;

								Handler h = new Handler();
								h.post(new Runnable() {
									@Override
									public void run() {
										final ManagerDialogFragment df = ManagerDialogFragment.newInstance(title, message);
										df.setIconType(2);
										df.setAutoDismiss(true);
										df.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
									}
								});
							}
						}
					}

					public void failure(RetrofitError arg0) {
						if (isAdded()) {
							setLoadingVisible(false);
							Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Thread that checks the preference once per second and disables the
	 * resend button while it is set, enabling it otherwise.
	 */
	class ResendButtonPoller extends Thread {

		/**
		 * Cleared by onPause through setRunning, which ends the loop.
		 */
		boolean running = false;

		public ResendButtonPoller() {
		}

		public void setRunning(boolean isRunning) {
			this.running = isRunning;
		}

		@Override
		public synchronized void start() {
			running = true;
			super.start();
		}

		@Override
		public void run() {
			super.run();
			while (running) {
				// The preference is read on this background thread each pass. The button change is
				// posted to the UI thread because views may only be touched there.
				AppPreferences pref = new AppPreferences(getActivity());
				if (pref.isButtonEnabled()) {
					getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									resendButton.setEnabled(false);
								}
							});
				} else {
					getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									resendButton.setEnabled(true);
								}
							});
				}
				try {
					// One-second polling interval, so a stop takes effect after the current sleep
					// ends.
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
