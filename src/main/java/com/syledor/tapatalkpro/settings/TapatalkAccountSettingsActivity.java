/*
 * Shows an account settings list (profile picture, username, birthday, password, email) and turns
 * each row action into a dialog, a follow-up screen or a server update. SettingsAdapter is given
 * this activity as its CardActionListener, so row actions arrive in onAction. Picked or captured
 * avatar images come back through onActivityResult under the camera and gallery request codes, and
 * are uploaded with an UploadCallback that holds this activity. After a successful change, the
 * matching row is refreshed by looking up its key in the adapter's item list, so those lookups
 * depend on the key strings set in onCreate. The shared progressDialog and adapter are created in
 * onCreate, and every action relies on them existing.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.ProfileUpdateListener;
import com.syledor.tapatalkpro.action.ProfileUpdater;
import com.syledor.tapatalkpro.action.directory.ActivationCodeResender;
import com.syledor.tapatalkpro.activity.vip.PurchaseVipActivity;
import com.syledor.tapatalkpro.ads.AdConsentManager;
import com.syledor.tapatalkpro.bean.BusEvent;
import com.syledor.tapatalkpro.bean.UploadImageRequest;
import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.ui.ItemAction;
import com.syledor.tapatalkpro.ui.ListDialogBuilder;
import com.syledor.tapatalkpro.util.PermissionRequest;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.util.tk.MediaFileUtils;
import com.syledor.tools.uploadservice.UploadManager;
import com.tapatalk.fiatforumcom.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TapatalkAccountSettingsActivity extends BaseActivity implements CardActionListener {
	/**
	 * Created in onCreate and shared by avatar removal and avatar upload; each flow shows it
	 * before its request and dismisses it when the result arrives.
	 */
	ProgressDialog progressDialog;
	SettingsAdapter adapter;
	/**
	 * Birthday parts with a 1-based month, filled when the date picker opens and overwritten when
	 * the user picks a date.
	 */
	int birthYear;
	int birthMonth;
	int birthDay;
	/**
	 * Self reference set in onCreate, used by the anonymous listeners below as their Context.
	 */
	TapatalkAccountSettingsActivity activity;
	
	/**
	 * Opens the settings screen for a result from the caller, then runs
	 * StringUtils.afterStartActivity on that caller.
	 */
	public static void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, TapatalkAccountSettingsActivity.class);
		activity.startActivityForResult(intent, 101); 
		StringUtils.afterStartActivity(activity);
	}
	
	@Override
	public final void onAction(CardActionName cardActionName) {
		switch (cardActionName) {

			case TTIDSettings_ProfilePicture_ItemClickAction:
				
				showAvatarDialog();
				break;
				
			case TTIDSettings_Username_ItemClickAction:
			
				// Only VIP users may edit the username; others get an upgrade prompt that opens
				// PurchaseVipActivity with request code 11, and the editor is never shown.
				if (!UserSession.getInstance().isVip()) {
					// Skips the dialog while the activity is finishing, because showing a window
					// on a closing activity can fail.
					if (!isFinishing()) {
						AlertDialog alertDialog = new AlertDialog.Builder(this)
								.setMessage(
										activity.getString(R.string.username_tip))
								.setPositiveButton(
										getString(R.string.upgrade),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												Intent intent = new Intent(
														activity,
														PurchaseVipActivity.class);
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivityForResult(intent, 11);
											}
										})
								.setNegativeButton(
										getString(R.string.cancel),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
											}
										}).create();
						// The user must press Upgrade or Cancel; tapping outside does not close
						// the prompt.
						alertDialog.setCanceledOnTouchOutside(false);
						alertDialog.show();
					}
					return;
				}
	
				// Prefilled text is the current username, an empty string for a logged-in user
				// without one, or the guest label otherwise; the OK handler compares the input
				// against this value.
				String originalUsername;
				if (UserSession.getInstance().hasUsername()) {
					originalUsername = UserSession.getInstance().getUsername();
				} else if (UserSession.getInstance().isLoggedIn()) {
					originalUsername = "";
				} else {
					originalUsername = activity.getString(R.string.fav_guest_label);
				}
				
				String usernameDialogTitle = activity.getString(R.string.createaccountdialog_username);
				final EditText input = new EditText(this);
				input.setText(originalUsername);
				// Puts the cursor after the prefilled text.
				input.setSelection(input.getText().toString().length());
				input.setMaxHeight(DisplayUtils.dpToPx(this, 180));
				FrameLayout frameLayout = new FrameLayout(this);
				frameLayout.addView(input);
				int margin = DisplayUtils.dpToPx(this, 20);
				// FrameLayout.addView gives the EditText FrameLayout params, which get a 20dp
				// margin on each side so the field does not touch the dialog edges.
				if (input.getLayoutParams() instanceof FrameLayout.LayoutParams) {
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) input.getLayoutParams();
					layoutParams.setMarginStart(margin);
					layoutParams.setMarginEnd(margin);
					input.setLayoutParams(layoutParams);
				}
	
				AlertDialog.Builder usernameEditorDialogBuilder = new AlertDialog.Builder(this);
				usernameEditorDialogBuilder.setTitle(usernameDialogTitle);
				usernameEditorDialogBuilder.setView(frameLayout);
				usernameEditorDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String newUsername = input.getText().toString();
						// The comparison ignores case, so changing "bob" to "Bob" counts as no
						// change and closes the dialog without sending a request.
						if (newUsername.equalsIgnoreCase(originalUsername)) {
							dialog.dismiss();
							return;
						}
						// Both bounds are inclusive: "ab" is rejected with the length toast, while
						// "abc" and any name of up to 32 characters are sent.
						if (newUsername.length() >= 3 && newUsername.length() <= 32) {
							
							ProfileUpdater profileUpdater = new ProfileUpdater(activity);
							profileUpdater.updateUsername(newUsername, new ProfileUpdateListener() {
								@Override
								public void onProfileUpdated(JsonResponse response) {
	
									// A null response means no usable reply arrived, so it is
									// reported as a network error.
									if (response == null) {
										StringUtils.showToast(TapatalkAccountSettingsActivity.this, getString(R.string.network_error));
										return;
									}
									if (response.isSuccess()) {
										// The new name is saved in the session first, so the
										// refreshed "username" row (position 1) shows it.
										UserSession.getInstance().setValue("username", newUsername);
										adapter.notifyItemChanged(adapter.getItems().indexOf("username"));
										StringUtils.showToast(activity, getString(R.string.username_update_success));
									} else {
										// Error code 1124 gets the duplicated-username message;
										// any other failure shows the server's own description.
										if (response.getErrorCode() == 1124) {
											StringUtils.showToast(TapatalkAccountSettingsActivity.this, getString(R.string.tapatalkid_sign_up_username_duplicated));
										} else {
											StringUtils.showToast(activity, response.getDescription());
										}
									}
								}
							});
						} else {
							StringUtils.showToast(TapatalkAccountSettingsActivity.this, getString(R.string.tapatalkid_username_length));
						}
					}
				});
				usernameEditorDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				usernameEditorDialogBuilder.show();
				break;
				
			case TTIDSettings_Birth_ItemClickAction:
				
				try {
					// The stored birthday uses the yyyy-MM-dd form; an empty value opens the
					// picker at 1970-01-01.
					String birthStr = UserInfo2.getInstance(activity).getBirthday();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			        if (StringUtils.isEmpty(birthStr)) {
			        	birthYear = 1970;
			        	birthMonth = 1;
			        	birthDay = 1;
			        } else {
			            Calendar c = new GregorianCalendar();
			            c.setTime(formatter.parse(birthStr));
			            birthYear = c.get(Calendar.YEAR);
			            // Calendar months are zero-based, so "1990-03-15" gives birthYear 1990,
			            // birthMonth 3, birthDay 15.
			            birthMonth = c.get(Calendar.MONTH) + 1;
			            birthDay = c.get(Calendar.DAY_OF_MONTH);
			        }
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// DatePickerDialog also takes a zero-based month, so birthMonth is passed back as
				// birthMonth - 1 and the callback adds 1 again.
				DatePickerDialog datePickerDialog = new DatePickerDialog(TapatalkAccountSettingsActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								birthYear = year;
								birthMonth = monthOfYear + 1;
								birthDay = dayOfMonth;
								
								// The picked date is formatted, stored through UserInfo2, and the
								// "birth" row is redrawn to show it.
								String birth = StringUtils.formatDate("", birthYear, birthMonth, birthDay);
								UserInfo2.getInstance(activity).updateBirthday(birth,"");
								
								adapter.notifyItemChanged(adapter.getItems().indexOf("birth"));
								StringUtils.toast(getString(R.string.birthday_update_success));
							}
						}, birthYear, birthMonth - 1, birthDay);
				datePickerDialog.show();
				break;
				
			case TTIDSettings_Password_ItemClickAction:
				
				// Mode 2 is used when the account already has a password, mode 1 when it has none.
				UpdateTTIDPwdEmailActivity.start(activity, UserSession.getInstance().hasPassword() ? 2 : 1);
				break;
				
			case TTIDSettings_Email_ItemClickAction:
			
				UserSession userSession = UserSession.getInstance();
				// An activated account or confirmed email goes straight to the email editor;
				// otherwise the user chooses from R.array.email_operation.
				if (userSession.isActivated() || userSession.isEmailConfirmed()) {
					UpdateTTIDPwdEmailActivity.start(activity, 3);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.information));
					builder.setItems(R.array.email_operation, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							// Entry 0 opens the email editor; any other entry resends the
							// activation code and names the session email in the toast.
							case 0:
								UpdateTTIDPwdEmailActivity.start(activity, 3);
								break;
							default:
								ActivationCodeResender.resendActivationCode(activity);
								StringUtils.toast(activity.getString(R.string.confirmation_email_send, UserSession.getInstance().getEmail()));
								break;
							}
						}
					});
					builder.create().show();
				}
				break;
				
			// Turning personalized ads on sends consent value 1 and turning them off sends 0, both
			// with the same false flag.
			case TTIDSettings_PersonalizedAds_OpenAction:
				AdConsentManager.sendGdprConsent(activity, 1, false);
				break;
			case TTIDSettings_PersonalizedAds_CloseAction:
				AdConsentManager.sendGdprConsent(activity, 0, false);
				break;
			default:
				break;
		}
	}
	
	private void showAvatarDialog() {
		// Stops here when StringUtils.checkPermission fails; onRequestPermissionsResult reopens
		// this dialog once request code 2 comes back granted.
		if (!StringUtils.checkPermission(activity)) {
			return;
		}

		ItemAction removeAvatarAction = new ItemAction() {
			@Override
			public void onItemAction() {
				// The progress dialog is dismissed in the callback on both success and failure.
				progressDialog.show();
				new ProfileUpdater(activity).removeAvatar(new ProfileUpdateListener() {
					@Override
					public void onProfileUpdated(JsonResponse json) {
						progressDialog.dismiss();
						if (json != null && json.isSuccess()) {
							// Clearing the stored URL also hides the remove option the next time
							// this dialog opens, since that option depends on a non-empty URL.
							UserInfo2.getInstance(activity).setAvatarUrl("");
							adapter.notifyItemChanged(adapter.getItems().indexOf("profile_picture"));
							StringUtils.showToast(activity, getString(R.string.remove_avatar_success));
						} else {
							StringUtils.showToast(activity, getString(R.string.remove_avatar_failed));
						}
					}
				});
			}
		};

		ListDialogBuilder builder = new ListDialogBuilder(this, 1);
		// These request codes match the camera (1001) and gallery (1000) cases in
		// onActivityResult.
		builder.setCameraRequestCode(1001);
		builder.setGalleryRequestCode(1000);
		// Remove is offered only when an avatar URL is stored.
		if (StringUtils.notEmpty(UserInfo2.getInstance(activity).getAvatarUrl())) {
			builder.setActions(new String[] {"action_camera_photo", "action_gallery", "action_remove_avatar"});
			builder.setActionListener("action_remove_avatar", removeAvatarAction);
		} else {
			builder.setActions(new String[] {"action_camera_photo", "action_gallery"});
		}
		builder.show();
	}
	
	private void uploadAvatar(Uri uri) {
		// A null Uri, such as a failed camera image insert, skips the upload and never shows the
		// progress dialog.
		if (uri == null) {
			return;
		}
		progressDialog.show();
		UploadManager uploadManager = new UploadManager(activity, null);
		UploadImageRequest uploadImageRequest = new UploadImageRequest();
		// The upload request carries the file name read from the Uri, and the callback receives
		// this activity to report the result.
		uploadImageRequest.setFileName(MediaFileUtils.getFileName(activity, uri));
		uploadManager.uploadImage(uploadImageRequest, uri, new UploadCallback(this, (byte) 0));
	}

	// Finishes a successful avatar upload and notifies listeners that the profile changed.
	static void onAvatarUploaded(TapatalkAccountSettingsActivity activity) {
		// Closes the progress dialog that uploadAvatar opened.
		activity.progressDialog.dismiss();
		StringUtils.toast(activity.activity.getString(R.string.avatar_upload_success));
		activity.adapter.notifyItemChanged(activity.adapter.getItems().indexOf("profile_picture"));
		// Posts a profile-update BusEvent on the default EventBus so subscribers elsewhere can
		// reload the user profile.
		BusEvent event = new BusEvent("com.tapatalk.fiatforumcom|update_user_profile");
		org.greenrobot.eventbus.EventBus.getDefault().post(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			// When request 10001 returns RESULT_OK, this screen passes result code 62057 to its
			// own caller and closes.
			case 10001:
				if (resultCode == Activity.RESULT_OK) {
					setResult(62057);
					finish();
				}
				break;
			// The chosen picture is read from the serializable "image" extra; with no intent or no
			// extra there is nothing to upload.
			case 1000: // Photo selection
				if (intent != null) {
					if (intent.getSerializableExtra("image") == null) {
						break;
					}
					final Image image = (Image) intent.getSerializableExtra("image");
					uploadAvatar(Uri.fromFile(new File(image.getPath())));
				}
				break;
			// A cancelled camera capture uploads nothing; otherwise the photo is read from the
			// path AccountCache reserves for camera images.
			case 1001: // Camera
				if (resultCode != Activity.RESULT_OK) {
					break;
				}
				final File file = new File(AccountCache.getCameraImagePath(this));

				Uri fileUri;
				try {
					// insertRotatedImage returns a string that is parsed into a Uri; on
					// IOException the Uri stays null, so uploadAvatar returns without uploading.
					fileUri = Uri.parse(MediaFileUtils.insertRotatedImage(this, file));
				} catch (IOException e) {
					e.printStackTrace();
					fileUri = null;
				}

				uploadAvatar(fileUri);
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the inflated views use
		// it.
		ThemeUtil.applyTheme(this);
		super.onCreate(savedInstanceState);
		// Assigned before any listener or adapter below can use it.
		activity = this;
		setContentView(R.layout.activity_base_recyclerview_and_toolbar);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setToolbar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(R.string.Settings);
		}

		RecyclerView recyclerView = findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		// Reserves 1px below each row and draws a divider line there, starting 24dp past the left
		// padding and ending at the right padding.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				outRect.bottom = 1;
			}

			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
				Paint paint = new Paint();
				paint.setColor(ThemeUtil.getColorByTheme(activity, R.color.grey_dcdc, R.color.background_black_3e));
				int childCount = parent.getChildCount();
				int left = parent.getPaddingLeft() + DisplayUtils.dpToPx(activity, 24);
				int right = parent.getWidth() - parent.getPaddingRight();
				// The loop stops one short, so the last visible row gets no line: five visible
				// rows draw four dividers.
				for (int currentPosition = 0; currentPosition < childCount - 1; currentPosition++) {
					View child = parent.getChildAt(currentPosition);
					c.drawRect(left, child.getBottom(), right, child.getBottom() + 1, paint);
				}
			}
		});
		adapter = new SettingsAdapter(activity, this);
		// The order of these keys sets the row positions, and the update callbacks find their rows
		// with indexOf on these exact strings.
		adapter.setItems(new ArrayList<String>(Arrays.asList(
				"profile_picture",
				"username",
				"birth",
				"password",
				"email"
		)));
		recyclerView.setAdapter(adapter);

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.tapatalkid_progressbar));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// For request code 2, a denied first permission shows the PermissionRequest prompt;
		// otherwise the avatar dialog opens again.
		if (requestCode == 2) {
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				new PermissionRequest(this, 2).show();
			} else {
				showAvatarDialog();
			}
		}
	}
}
