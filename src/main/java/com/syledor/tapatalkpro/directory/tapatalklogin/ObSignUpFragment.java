/*
 * Runs a sign-up screen where the user enters an email and password, or picks Google or Facebook
 * instead. onCreateView inflates the layout and keeps the views; onActivityCreated then reads the
 * arguments, builds the Google client and wires listeners to those views, so it depends on
 * onCreateView having run first. One validation callback serves both fields, and while the user
 * types a valid email it asks EmailChecker whether the address is taken. Every result goes through
 * updateIcon, showValidationError and updateSubmitButton, which share the icons, the error tip and
 * errorField. The begin button passes the email, password, derived username and avatar URL to
 * ObUploadAvatarActivity, and a Google result comes back through onActivityResult to the
 * SignInListener set here.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.autocomplete.AutoCompleteAdapter;
import com.syledor.tapatalkpro.action.search.EmailCheckCallback;
import com.syledor.tapatalkpro.action.search.EmailChecker;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.directory.onboarding.ForumCacheManager;
import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingSubscriber;
import com.syledor.tapatalkpro.ics.tapatalkid.SignInListener;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper.TIDSignActionType;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignUtil;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.policy.PolicyTextHelper;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.syledor.tapatalkpro.view.ValidateEditText.ValidateCallback;
import com.syledor.tools.Logger;
import com.syledor.tools.net.net.IntentExtras;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class ObSignUpFragment extends BaseFragment {
	
	/**
	 * Created in onActivityCreated; it shows progress, runs the Facebook and Google sign-ins and
	 * receives activity results that this fragment does not handle itself.
	 */
	TapatalkIdSignUtil tapatalkIdHelper;
	
	private View rootView, orLayout, oauthLayout, googleLayout, facebookLayout,
		emailLoading;
	/**
	 * Built and connected in initGoogleSignIn and disconnected in onStop; stays null if building
	 * it threw.
	 */
	GoogleApiClient googleApiClient;
	/**
	 * Set once the join-forum dialog has been shown, so the dialog appears at most once per
	 * fragment instance.
	 */
	private boolean tipShown;
	AutoValidateEditText usernameEdit, passwordEdit;
	TextView errorTipView;
	private TextView changeTextView;
	private TextView policyText;
	private Button beginButton;
	private ImageView passwordToggle;
	ObJoinActivity activity;
	/**
	 * Read from the "tag_bool_is_save_profile" argument; decides which pair of flags the begin
	 * button sends to the avatar screen.
	 */
	boolean isSaveProfile = false;
	private String dataFrom, forumName;
	/**
	 * The field whose message errorTipView is showing now; a later success on that same field
	 * hides the tip even while the button stays disabled.
	 */
	View errorField = null;
	/**
	 * username starts as the prefill or the part of the email before "@", may be replaced by a
	 * name the email check returns, and is sent when begin is pressed.
	 */
	String username = "", prefillUsername = "";
	private String prefillEmail = "";
	String avatarUrl = "";
	private ArrayList<String> emailDomains;
	private AutoCompleteAdapter autoCompleteAdapter;
	
	/**
	 * Both icons get their bounds in onActivityCreated; if a drawable is not found it stays null
	 * and that state shows no icon.
	 */
	private Drawable rightIcon = null;
	private Drawable errorIcon = null;
	private Bitmap backgroundBitmap = null;
	
	/**
	 * Codes for updateIcon; any other value leaves the field's drawables as they are.
	 */
	private final int
		ICON_NONE = 0,
		ICON_RIGHT = 1,
		ICON_ERROR = 2,
		ICON_LOADING = 3;

	/**
	 * Hides the email spinner first, so after this call it is visible only for ICON_LOADING on the
	 * email field.
	 */
	final void updateIcon(EditText editText, int type) {
		if (editText == usernameEdit)
			emailLoading.setVisibility(View.GONE);
		
		switch (type) {
			case ICON_NONE:
				editText.setCompoundDrawables(null, null, null, null);
				break;
			case ICON_RIGHT:
				editText.setCompoundDrawables(null, null, rightIcon, null);
				break;
			case ICON_ERROR:
				editText.setCompoundDrawables(null, null, errorIcon, null);
				break;
			case ICON_LOADING:
				editText.setCompoundDrawables(null, null, null, null);
				if (editText == usernameEdit)
					emailLoading.setVisibility(View.VISIBLE);
				break;
		}
		
		// Moves the password toggle so it clears the end icon: 32dp from the end while a tick or
		// error icon shows, otherwise 10dp, e.g. ICON_LOADING on the password field gives 10dp
		// because no icon is drawn.
		if (editText == passwordEdit) {
			final RelativeLayout.LayoutParams layoutParams =
				(RelativeLayout.LayoutParams) passwordToggle.getLayoutParams();
			
			layoutParams.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				type == ICON_RIGHT || type == ICON_ERROR ? 32 : 10, getResources().getDisplayMetrics()));
			
			passwordToggle.setLayoutParams(layoutParams);
		}
	}

	final void showValidationError(EditText editText, TextValidator.Result result, String errorMsg) {
		// A non-empty errorMsg, such as a server description, is shown word for word instead of
		// the message for result; the result is mapped only when errorMsg is empty.
		if (result == null || !StringUtils.isEmpty(errorMsg)) {
			errorTipView.setText(errorMsg);
			errorTipView.setVisibility(View.VISIBLE);
			errorField = editText;
			return;
		}
		if (activity == null)
			return;
		
		String error = "";
		
		// Results not listed here, SUCCESS among them, leave error empty, so the tip keeps
		// whatever it showed before.
		switch (result) {
			case EMAIL_INVALIDATE:
				error = activity.getString(R.string.tapatalkid_username_format);
				break;
			case PASSWORD_LENGTH_TOO_LONG:
			case PASSWORD_LENGTH_TOO_SHORT:
				error = activity.getString(R.string.tapatalkid_password_length);
				break;
			case EMAIL_DUPLICATED:
				error = activity.getString(R.string.tapatalkid_sign_up_email_duplicated);
				break;
			case USERNAME_DUPLICATED:
				error = activity.getString(R.string.tapatalkid_sign_up_username_duplicated);
				break;
			case EMPTY:
				// An empty email uses the username message and an empty password uses the
				// confirm-password message.
				if (editText == usernameEdit)
					error = activity.getString(R.string.tapatalkid_username_empty);
				else if (editText == passwordEdit)
					error = activity.getString(R.string.tapatalkid_confirmpassword_empty);
				else
					error = activity.getString(R.string.tapatalkid_usernameorpassword_empty);
				break;
			default:
				break;
		}
		
		if (!TextUtils.isEmpty(error)) {
			errorTipView.setText(error);
			errorTipView.setVisibility(View.VISIBLE);
			errorField = editText;
		}
	}
	
	public static ObSignUpFragment newInstance() {
		return new ObSignUpFragment();
	}
	
	/**
	 * Enables begin only when both fields report success; the return value tells callers whether
	 * they may hide the error tip.
	 */
	final boolean updateSubmitButton() {
		final boolean enable = usernameEdit.getResult().isSuccess()
			&& passwordEdit.getResult().isSuccess();
		
		beginButton.setEnabled(enable);
		
		return enable;
	}

	/**
	 * Asks Google sign-in for the email and an ID token for the web client id; any exception is
	 * only printed, which leaves googleApiClient null.
	 */
	private void initGoogleSignIn() {
		try {
			GoogleApiClient.Builder builder =
				new GoogleApiClient.Builder(activity);
			
			final String
				webClientId = activity.getString(R.string.default_web_client_id);
			
			final GoogleSignInOptions opts =
				new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestEmail()
					.requestIdToken(webClientId)
					.build();
			
			builder.addApi(Auth.GOOGLE_SIGN_IN_API, opts);
			googleApiClient = builder.build();
			googleApiClient.connect();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The host must be an ObJoinActivity, because pushFragment and popFragment are called on
        // it later.
        activity = (ObJoinActivity) getActivity();
        final Bundle extras = getArguments();
        final IntentExtras intentExtras = new IntentExtras(extras);
        
        isSaveProfile =
        	intentExtras.getBoolean("tag_bool_is_save_profile");
        
        dataFrom = intentExtras.getString("key_data_from", "");
        forumName = intentExtras.getString("key_forum_name", "");
        avatarUrl = intentExtras.getString("signup_bind_avatar", "");
        prefillEmail = intentExtras.getString("signup_bind_email", "");
        prefillUsername = intentExtras.getString("signup_bind_username", "");
        
        initGoogleSignIn();
        
        tapatalkIdHelper = new TapatalkIdSignUtil(getActivity());
        // On failure only the progress is hidden. On success, favourite forums are added only when
        // the forum cache is non-empty, while forum subscription, sign-in tracking and finishing
        // the account entry always run.
        tapatalkIdHelper.setListener(new SignInListener() {
			@Override
			public void onSignResult(boolean result, JsonResponse response) {
				tapatalkIdHelper.hideProgress();
				if (!result)
					return;
				
				final ArrayList<TapatalkForum> list =
					ForumCacheManager.getInstance().loadForumCache(activity);
				final boolean dataPrepared = list.size() > 0;
				
				if (dataPrepared)
					OnboardingSubscriber.addFavoriteForums(activity);
				TapatalkTracker.getInstance().trackSignIn(TapatalkTracker.TrackerType.ALL);
				OnboardingSubscriber.subscribeForums(activity);
				KeyboardUtils.hideKeyboard(activity, passwordEdit);
				TapatalkIdSignHelper.finishAccountEntry(activity, false);
			}
		});

        // Before Lollipop a flat colour is used; later versions load a blurred bitmap for the
        // window background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        	((View) rootView.getParent().getParent()).setBackgroundColor(
        		getResources().getColor(R.color.blue_12b5d9));
        } else {
        	// The image is read through the app's image loader from a resource uri; only a
        	// BitmapImage result yields a bitmap, and a null or recycled bitmap leaves the window
        	// background as it was.
        	final String
        		imageUri = "drawable://" + R.drawable.welcome_fuzzy_bg1;
        	final com.nostra13.universalimageloader.core.image.Image2
        		image = TapatalkApp.getInstance().imageLoader
        			.a(new com.nostra13.universalimageloader.core.f(imageUri));
        	
        	if (image instanceof com.nostra13.universalimageloader.core.image.BitmapImage)
        		backgroundBitmap = (Bitmap) image.getImage();
        	
        	if (backgroundBitmap != null
        		&& !backgroundBitmap.isRecycled()) {
        		activity.getWindow().setBackgroundDrawable(
        			new BitmapDrawable(activity.getResources(), backgroundBitmap));
        	}
        }
        
		// Hint and button text are set here for sign-up; the email and password validator types
		// drive the results the callback below receives.
		usernameEdit.setHint(R.string.email);
        beginButton.setText(R.string.onboarding_signup);
        
        usernameEdit.setValidatorType(TextValidator.Type.EMAIL);
        passwordEdit.setValidatorType(TextValidator.Type.PASSWORD);

        // Both fields validate as the user types, and only a validation during typing can start
        // the remote email check.
        usernameEdit.setCheckInEditing(true);
        passwordEdit.setCheckInEditing(true);
        
        final ValidateCallback callback = new ValidateCallback() {
			@Override
			public void onValidated(final AutoValidateEditText editText,
						  final TextValidator.Result result,
						  final boolean inEditing) {
				// Outside typing, the email field is forced back to NAN with no icon, so it can
				// only become SUCCESS through the remote check; for the password, a too-short or
				// invalid result just clears the icon and shows no error.
				if (!inEditing) {
					if (editText == usernameEdit) {
						// The email field is reset when validated outside of editing
						editText.setResult(TextValidator.Result.NAN);
						updateIcon(editText, ICON_NONE);
						updateSubmitButton();
						return;
					}
					
					if (result.isLengthTooShort()
						|| result == TextValidator.Result.EMAIL_INVALIDATE) {
						updateIcon(editText, ICON_NONE);
						updateSubmitButton();
						return;
					}
				}
				
				// An empty field while typing, or a NAN result, clears the icon and shows no
				// error.
				if ((inEditing
					&& result == TextValidator.Result.EMPTY)
					|| result == TextValidator.Result.NAN) {
					updateIcon(editText, ICON_NONE);
					updateSubmitButton();
					return;
				}
				
				// A valid value gets the tick; the tip is hidden if the form is now complete or if
				// the tip belonged to this field. Only the email field, while typing, goes on to
				// the remote check.
				if (result.isSuccess()) {
					updateIcon(editText, ICON_RIGHT);
					if (updateSubmitButton() || errorField == editText)
						errorTipView.setVisibility(View.INVISIBLE);
					
					if (!inEditing || editText != usernameEdit)
						return;

					if (editText == usernameEdit) {
						final String
							email = editText.getText().toString().trim();
						
						// PROCESSING keeps begin disabled and the spinner showing until the server
						// replies.
						editText.setResult(TextValidator.Result.PROCESSING);
						updateIcon(editText, ICON_LOADING);
						updateSubmitButton();
						
						if (!StringUtils.isEmpty(prefillUsername))
							username = prefillUsername;
						else
							username = email.contains("@") ? 
								email.substring(0, email.indexOf("@")) : "";
						
						new EmailChecker(activity).checkEmailExists(email, username, 
							new EmailCheckCallback() {
								@Override
								public void onResult(final Boolean exist,
											  final boolean reAssignName,
											  final String errorDescription,
											  final String name) {
									// A reply for an email that is no longer in the field is ignored.
									if (!email.equals(editText.getText().toString().trim()))
										return;

									if (reAssignName)
										username = name;

									// A null exist counts as not taken; only Boolean TRUE gives
									// EMAIL_DUPLICATED, which shows errorDescription if it is
									// non-empty and the duplicate-email string otherwise.
									final boolean success = !(exist != null
										&& exist.booleanValue());

									final TextValidator.Result result;
									
									if (success) {
										result = TextValidator.Result.SUCCESS;
										updateIcon(editText, ICON_RIGHT);
										editText.setResult(result);
										showValidationError(editText, result, "");
									} else {
										result = TextValidator.Result.EMAIL_DUPLICATED;
										updateIcon(editText, ICON_ERROR);
										editText.setResult(result);
										showValidationError(editText, result, errorDescription);
									}
									
									updateSubmitButton();
								}
							});
						return;
					}
				}
				
				// Any other result, such as a password length error, gets the error icon and its
				// mapped message.
				updateIcon(editText, ICON_ERROR);
				updateSubmitButton();
				showValidationError(editText, result, "");
			}
		};
		
        usernameEdit.setCallback(callback);
        passwordEdit.setCallback(callback);

        // The email domain list feeds the dropdown, and a threshold of 1 shows suggestions after
        // the first character.
        final String[] emails_array = getResources().getStringArray(R.array.email_domain_list);
        emailDomains = new ArrayList<>(Arrays.asList(emails_array));
        autoCompleteAdapter = new AutoCompleteAdapter(activity, R.layout.email_autocomplete_dropdown_item, emailDomains);
        usernameEdit.setAdapter(autoCompleteAdapter);
        usernameEdit.setThreshold(1);
        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Whenever focus changes either way, an empty email field has its text set to ""
                // again.
                if(StringUtils.isEmpty(usernameEdit.getText().toString())){
                    usernameEdit.setText("");
                }
            }
        });
        
        // The left bound of 40dp pushes each icon to the right inside its drawable box, e.g. left
        // = dpToPx(40) and right = left plus the icon's minimum width.
        final int iconLeft = DisplayUtils.dpToPx(activity, 40);
        
		rightIcon = StringUtils.getDrawableById(activity, R.drawable.edittext_right_icon);
		if (rightIcon != null)
			rightIcon.setBounds(iconLeft, 0, iconLeft + rightIcon.getMinimumWidth(),
				rightIcon.getMinimumHeight());
		
		errorIcon = StringUtils.getDrawableById(activity, R.drawable.edittext_error_icon);
		if (errorIcon != null)
			errorIcon.setBounds(iconLeft, 0, iconLeft + errorIcon.getMinimumWidth(),
				errorIcon.getMinimumHeight());
		
        // Begin stays disabled until updateSubmitButton sees both fields succeed.
        beginButton.setEnabled(false);
        beginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password is trimmed as well, so leading and trailing spaces are never passed
				// to the avatar screen.
				final String email = usernameEdit.getText().toString().trim();
				final String password = passwordEdit.getText().toString().trim();
				final Intent intent = new Intent(activity, ObUploadAvatarActivity.class);
				
				intent.putExtra("action_type", TIDSignActionType.SIGN_UP);
				
				// The two flags are always opposite: saving a profile turns the onboarding theme
				// off, and the plain sign-up path turns it on.
				if (isSaveProfile) {
					intent.putExtra("intent_bool_is_save_profile", true);
					intent.putExtra("is_onboarding_theme", false);
				} else {
					intent.putExtra("intent_bool_is_save_profile", false);
					intent.putExtra("is_onboarding_theme", true);
				}

				intent.putExtra("password", password);
				intent.putExtra("email", email);
				intent.putExtra("username", username);
				intent.putExtra("avatar_url", avatarUrl);
				
				activity.startActivity(intent);

				// The avatar screen has already been started; this only chooses between logging
				// the sign-up event and logging an error.
				if (UserSession.getInstance().isLoggedIn()) {
					final HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("AccountType", "Email");
					TapatalkTracker
							.getInstance()
							.logEventWithMap("Bound TTID View : Sign Up", map);
				} else {
					StringUtils.logError("SignUp : FATAL ERROR Tapatalk Id Not Login");
				}
			}
		});
        
        googleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs only if the Play services check passes. The default account is cleared
				// before launching so the user chooses again, and 4097 is the request code
				// onActivityResult matches.
				if (ChatManager.getInstance().checkGooglePlayServices(activity, true)) {
					final Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);

					if (googleApiClient != null && googleApiClient.isConnected())
						googleApiClient.clearDefaultAccountAndReconnect();

					activity.startActivityForResult(signInIntent, 4097);
				}
			}
		});

        facebookLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Facebook login starts with a null argument; the sign-up event is logged only if
				// a session is already logged in.
				tapatalkIdHelper.startFacebookLogin(null);
				if (UserSession.getInstance().isLoggedIn())
				{
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("AccountType", "Facebook");
                    TapatalkTracker.getInstance().logEventWithMap("Bound TTID View : Sign Up", map);
                }
			}
		});

        // The message ends in a link whose href is "login"; any link click ignores the url and
        // pushes OnboardingLoginFragment with this fragment's arguments.
        String signinStr = getResources().getString(R.string.ob_sign_up_login_message) +
               " <a href='login'>"  + getResources().getString(R.string.guidance_welcome_login) + "</a>";
        changeTextView.setText(Html.fromHtml(signinStr));
        changeTextView.setMovementMethod(new com.syledor.tools.text.LinkClickMovementMethod() {
            @Override
            public void onLinkClick(String url) {
                final OnboardingLoginFragment fragment = new OnboardingLoginFragment();
                fragment.setArguments(getArguments());
                activity.pushFragment(fragment);
            }
        });
        policyText.setVisibility(View.VISIBLE);
        PolicyTextHelper.applyPolicyLinks(activity, policyText);
        StringUtils.setupPasswordToggle(passwordToggle, passwordEdit, false, false);
        ThemeUtil.setStatusBarLight(activity, true);
        StringUtils.setActionBarTitle(activity, activity.getString(R.string.onboarding_signup));
        
        // A prefilled email is put in the field and validated right away, so its icon and result
        // are set without the user typing.
        if (!StringUtils.isEmpty(prefillEmail)) {
        	usernameEdit.setText(prefillEmail);
        	usernameEdit.validateInput(true);
        }
        
        // The dialog naming the forum appears only when the screen was opened from joining a forum
        // and a forum name was given.
        if (!tipShown && dataFrom.equals("data_from_join_forum")
        		&& !StringUtils.isEmpty(forumName)) {
			new AlertDialog.Builder(activity)
					.setTitle(forumName)
					.setMessage(
							activity.getString(R.string.login_tid_tip_when_join_ttg,
									forumName)).setPositiveButton(R.string.ok, null)
					.show();
			tipShown = true;
		}
    }
	
	@Override
	public final void onActivityResult(final int requestCode,
									   final int resultCode,
									   final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// For 4097, missing data or a failed result shows a toast, though a status string that is
		// empty or starts with "unknown" shows nothing. A missing account is only logged, and a
		// success shows progress and hands the account to the helper, which reports back through
		// the listener.
		if (requestCode == 4097) {
			if (data == null) {
				StringUtils.showToast(activity,
					getString(R.string.network_error_param, "No data returned"));
				return;
			}
			
			final GoogleSignInResult
				result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			
			if (result != null) {
				if (!result.isSuccess()) {
					final String message =
						CommonStatusCodes.getStatusCodeString(result.getStatus().getStatusCode());
					
					if (!StringUtils.isEmpty(message) && !message.startsWith("unknown"))
						StringUtils.showToast(activity,
							getString(R.string.network_error_param, message));
					
					return;
				}

				GoogleSignInAccount acct = result.getSignInAccount();

				if (acct == null) {
					Logger.warn("track_account", "No google account selected");
					return;
				}

				tapatalkIdHelper.showProgress();
				tapatalkIdHelper.onGoogleSignIn(acct);
			}
		}
		else if (requestCode != 9003 && requestCode != 9001) {
			tapatalkIdHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public final void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Side padding is read again from the dimension resource, which may differ in the new
		// configuration.
		final int sidePadding = (int) getResources()
			.getDimension(R.dimen.ob_welcome_oauth_side_margin);
		rootView.setPadding(sidePadding, 0, sidePadding, 0);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater,
							 	   ViewGroup container,
							 	   Bundle savedInstanceState) {
		// Every view field used by onActivityCreated and the listeners is set here.
		rootView = inflater.inflate(
			R.layout.layout_onboardingloginfragment, container, false);
		
		orLayout = rootView.findViewById(R.id.ob_login_or_layout);
		oauthLayout = rootView.findViewById(R.id.ob_login_oauth_layout);
		googleLayout = rootView.findViewById(R.id.ob_oauth_google_layout);
		facebookLayout = rootView.findViewById(R.id.ob_oauth_facebook_layout);
		beginButton = (Button) rootView.findViewById(R.id.ob_login_begin_button);
		usernameEdit = (AutoValidateEditText) rootView.findViewById(R.id.ob_login_username_et);
		emailLoading = rootView.findViewById(R.id.ob_login_email_loading);
		passwordEdit = (AutoValidateEditText) rootView.findViewById(R.id.ob_login_password_et);
		passwordToggle = (ImageView) rootView.findViewById(R.id.ob_login_password_btn);
		errorTipView = (TextView) rootView.findViewById(R.id.ob_login_error_tip_tv);
		changeTextView = (TextView) rootView.findViewById(R.id.ob_login_change_tv);
		policyText = (TextView) rootView.findViewById(R.id.ob_login_policy_text);
		
		// INVISIBLE keeps the tip's space in the layout, so showing an error does not shift the
		// fields, and the forgot-password link is removed since it does not apply to sign-up.
		errorTipView.setVisibility(View.INVISIBLE);
		changeTextView.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.ob_login_forget_password_tv).setVisibility(View.GONE);
		
		return rootView;
	}
	
	@Override
	public final void onDestroy() {
		// The background bitmap belongs to the shared image cache, which other onboarding screens
		// draw from too, so only the reference is dropped.
		backgroundBitmap = null;
		super.onDestroy();
	}
	
	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		// The home button pops this fragment from the host and logs a back event.
		if (android.R.id.home == item.getItemId()) {
			activity.popFragment();
			TapatalkTracker.getInstance().logEventAsync("Sign Up_Back");
    		return true;
    	}
    	
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		// Hides the keyboard whenever the fragment pauses.
		KeyboardUtils.hideKeyboard(activity, passwordEdit);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// Restores activity in case onResume runs while it is still null.
		if (activity == null)
			activity = (ObJoinActivity) getActivity();
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		// Disconnects the Google client when the fragment stops, but only if it exists and is
		// connected.
		if (googleApiClient != null
			&& googleApiClient.isConnected())
			googleApiClient.disconnect();
	}
	
	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
}
