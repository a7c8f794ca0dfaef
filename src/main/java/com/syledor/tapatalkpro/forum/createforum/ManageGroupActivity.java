package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.forum.ForumSettingsLoader;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumSettings;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.ui.ListDialogBuilder;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.MediaFileUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The owner's settings of a group (a hosted forum), as get_settings gives them: logo, cover,
 * name, description, colour, the welcome message and its switch, and deleting the group. Each
 * change is sent at once through ForumEditor and announced to the open forum screens.
 */
public class ManageGroupActivity extends BaseForumActivity {
    private static final int REQUEST_COVER_CAMERA = 1011;
    private static final int REQUEST_LOGO_CAMERA = 1012;
    private static final int REQUEST_COVER_GALLERY = 1021;
    private static final int REQUEST_LOGO_GALLERY = 1022;

    private ForumEditor editor;
    private ForumSettings settings;
    private ImageView logoView;
    private ImageView coverView;
    private TextView nameView;
    private TextView descriptionView;
    private View colorView;
    private CompoundButton welcomeSwitch;
    private TextView welcomeView;
    private View deleteView;
    private View progressView;
    private boolean binding;

    public static void start(Activity activity, Object forumId) {
        Intent intent = new Intent(activity, ManageGroupActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId instanceof Number ? ((Number) forumId).intValue()
                : Integer.parseInt(String.valueOf(forumId)));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (forumStatus == null) {
            finish();
            return;
        }
        setContentView(R.layout.layout_manage_group);
        setToolbar(findViewById(R.id.toolbar));
        setTitle(R.string.manage_settings);
        editor = new ForumEditor(this, forumStatus);
        logoView = (ImageView) findViewById(R.id.manage_group_logo);
        coverView = (ImageView) findViewById(R.id.manage_group_cover);
        nameView = (TextView) findViewById(R.id.manage_group_name);
        descriptionView = (TextView) findViewById(R.id.manage_group_description);
        colorView = findViewById(R.id.manage_group_color);
        welcomeSwitch = (CompoundButton) findViewById(R.id.manage_group_welcome_switch);
        welcomeView = (TextView) findViewById(R.id.manage_group_welcome_message);
        deleteView = findViewById(R.id.manage_group_delete);
        progressView = findViewById(R.id.manage_group_progress);
        bindListeners();
        loadSettings();
    }

    private void loadSettings() {
        progressView.setVisibility(View.VISIBLE);
        new ForumSettingsLoader(this).loadForumSettings(forumStatus.getForumId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ForumSettings>bindToLifecycle())
                .subscribe(new Subscriber<ForumSettings>() {
                    @Override
                    public void onCompleted() {
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressView.setVisibility(View.GONE);
                        StringUtils.showToast(ManageGroupActivity.this, getString(R.string.network_error));
                    }

                    @Override
                    public void onNext(ForumSettings loaded) {
                        settings = loaded;
                        bindSettings();
                    }
                });
    }

    private void bindSettings() {
        binding = true;
        ImageLoader.loadImage(settings.getLogo(), logoView, R.drawable.group_detail_avatar);
        ImageLoader.loadImage(settings.getCover(), coverView, 0);
        nameView.setText(settings.getName());
        descriptionView.setText(settings.getDescription());
        colorView.setBackgroundColor(parseColor(settings.getPrimaryColor()));
        welcomeSwitch.setChecked(settings.isEnableWelcomeMessage());
        welcomeView.setText(settings.getWelcomeMessage());
        welcomeView.setVisibility(settings.isEnableWelcomeMessage() ? View.VISIBLE : View.GONE);
        deleteView.setVisibility(settings.isCanDeleteGroup() ? View.VISIBLE : View.GONE);
        binding = false;
    }

    private static int parseColor(String hex) {
        try {
            return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }

    private void bindListeners() {
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(REQUEST_LOGO_CAMERA, REQUEST_LOGO_GALLERY);
            }
        });
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(REQUEST_COVER_CAMERA, REQUEST_COVER_GALLERY);
            }
        });
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText(EditField.NAME, R.string.change_group_name, nameView.getText().toString());
            }
        });
        descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText(EditField.DESCRIPTION, R.string.forum_description, descriptionView.getText().toString());
            }
        });
        welcomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText(EditField.WELCOME_OPEN, R.string.welcome_message, welcomeView.getText().toString());
            }
        });
        colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor();
            }
        });
        welcomeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, final boolean checked) {
                if (binding) {
                    return;
                }
                editor.editForumField(EditField.forType(EditField.OPEN_WELCOME_MESSAGE, checked ? "1" : "0"),
                        new ResultCallback() {
                            @Override
                            public void onResult(boolean success, String value) {
                                if (success) {
                                    welcomeView.setVisibility(checked ? View.VISIBLE : View.GONE);
                                } else {
                                    binding = true;
                                    welcomeSwitch.setChecked(!checked);
                                    binding = false;
                                    showError(value);
                                }
                            }
                        });
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
    }

    private void showError(String message) {
        StringUtils.showToast(this, StringUtils.isEmpty(message) ? getString(R.string.unknown_error) : message);
    }

    /** Announces a change to the forum screens (BaseForumActivity and the forum feed listen). */
    private void announce(String event, String key, String value) {
        EventMessage message = new EventMessage(event);
        message.put("forumid", forumStatus.getId());
        message.put(key, value);
        EventBus.getDefault().post(message);
    }

    private void editText(final int type, int title, String current) {
        final EditText input = new EditText(this);
        input.setText(current);
        input.setSelection(input.getText().length());
        new AlertDialog.Builder(this).setTitle(title).setView(input)
                .setPositiveButton(R.string.dlg_save_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String value = input.getText().toString().trim();
                        editor.editForumField(EditField.forType(type, value), new ResultCallback() {
                            @Override
                            public void onResult(boolean success, String result) {
                                if (!success) {
                                    showError(result);
                                    return;
                                }
                                if (type == EditField.NAME) {
                                    nameView.setText(value);
                                    forumStatus.tapatalkForum.setName(value);
                                    announce("update_forum_name", "param_forum_update_content", value);
                                } else if (type == EditField.DESCRIPTION) {
                                    descriptionView.setText(value);
                                    announce("update_forum_decp", "param_forum_update_content", value);
                                } else {
                                    welcomeView.setText(value);
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null).create().show();
    }

    private void pickColor() {
        new ColorPickerDialog(this, new ColorPickListener() {
            @Override
            public void onColorPicked(Integer color, String colorHex) {
            }

            @Override
            public void onColorConfirmed(final Integer color, final String colorHex) {
                editor.editForumField(EditField.forType(EditField.COLOR, colorHex), new ResultCallback() {
                    @Override
                    public void onResult(boolean success, String value) {
                        if (!success) {
                            showError(value);
                            return;
                        }
                        colorView.setBackgroundColor(color);
                        forumStatus.tapatalkForum.setColor(colorHex);
                        announce("update_color", "param_forum_color", colorHex);
                    }
                });
            }
        }).showColorPicker(settings == null ? "" : settings.getPrimaryColor(), false);
    }

    private void pickImage(int cameraRequest, int galleryRequest) {
        ListDialogBuilder chooser = new ListDialogBuilder(this, 1);
        chooser.setCameraRequestCode(cameraRequest);
        chooser.setGalleryRequestCode(galleryRequest);
        chooser.setItems(new String[]{"action_camera_photo", "action_gallery"});
        chooser.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        boolean logo = requestCode == REQUEST_LOGO_CAMERA || requestCode == REQUEST_LOGO_GALLERY;
        Uri uri = null;
        if (requestCode == REQUEST_LOGO_CAMERA || requestCode == REQUEST_COVER_CAMERA) {
            try {
                uri = Uri.parse(MediaFileUtils.insertRotatedImage(this, new File(AccountCache.getCameraImagePath(this))));
            } catch (Exception e) {
                uri = null;
            }
        } else if ((requestCode == REQUEST_LOGO_GALLERY || requestCode == REQUEST_COVER_GALLERY) && data != null
                && data.getSerializableExtra("image") != null) {
            uri = Uri.fromFile(new File(((Image) data.getSerializableExtra("image")).getPath()));
        } else {
            return;
        }
        if (uri == null) {
            showError(getString(R.string.NewPostAdapter_upload_fail));
            return;
        }
        uploadImage(uri, logo);
    }

    private void uploadImage(Uri uri, final boolean logo) {
        editor.uploadForumImage(uri, ImageType.forType(logo ? ImageType.LOGO : ImageType.COVER), new ResultCallback() {
            @Override
            public void onResult(boolean success, String value) {
                if (!success) {
                    showError(StringUtils.isEmpty(value) ? getString(R.string.NewPostAdapter_upload_fail) : value);
                    return;
                }
                if (logo) {
                    forumStatus.tapatalkForum.setIconUrl(value);
                    ImageLoader.loadImage(value, logoView, R.drawable.group_detail_avatar);
                    announce("update_forum_icon", "param_forum_update_content", value);
                } else {
                    forumStatus.tapatalkForum.setHeaderImgUrl(value);
                    ImageLoader.loadImage(value, coverView, 0);
                    announce("update_forum_background", "param_forum_update_content", value);
                }
                new ForumManager().updateFavoriteForum(ManageGroupActivity.this, forumStatus.tapatalkForum);
            }
        });
    }

    private void confirmDelete() {
        new AlertDialog.Builder(this).setMessage(R.string.manage_group_delete_confirm)
                .setPositiveButton(R.string.ThreadActivity_dlgitem_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteGroup();
                    }
                })
                .setNegativeButton(R.string.cancel, null).create().show();
    }

    /** A removal the backend has to review stays "pending"; the group is kept until then. */
    private void deleteGroup() {
        editor.deleteForum(new FlagCallback() {
            @Override
            public void onResult(boolean success, boolean pending) {
                if (!success) {
                    showError(null);
                    return;
                }
                if (pending) {
                    StringUtils.showToast(ManageGroupActivity.this, getString(R.string.manage_group_delete_pending));
                    return;
                }
                CreateForumHelper.removeForum(ManageGroupActivity.this, forumStatus.tapatalkForum.getUrl());
                AppUtil.onForumListChanged();
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
