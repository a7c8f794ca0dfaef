/*
 * Sends a forum's edits to the server: it uploads a logo or cover image, updates one text or color
 * field, or removes the group. Each request is an RxJava stream that runs on the IO scheduler and
 * delivers its results on the Android main thread. A LoadingDialog shows from subscription until
 * completion or error, and the parsed outcome goes to a ResultCallback or a FlagCallback. The
 * activity and ForumStatus passed to the constructor supply the context and forum ids. A failed
 * network call, or a response that is not a success, only dismisses the dialog and calls no
 * callback.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.net.Uri;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.directory.ForumGroupEditor;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.tk.MediaFileUtils;
import com.syledor.tapatalkpro.util.LoadingDialog;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.JsonReader;
import com.syledor.tools.uploadservice.UploadOptions;
import com.syledor.tools.uploadservice.UploadParamsBuilder;
import com.syledor.tools.uploadservice.UploadRequestFactory;
import com.syledor.tools.uploadservice.UploadState;
import com.syledor.tools.uploadservice.Uploader;
import com.tapatalk.fiatforumcom.R;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public final class ForumEditor {
    private BaseActivity activity;
    private ForumStatus forumStatus;

    public ForumEditor(BaseActivity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public final void uploadForumImage(Uri uri, final ImageType image, final ResultCallback resultCallback) {
        // Compression is on, and the size cap is 3 * 1024 * 1024 = 3,145,728 bytes.
        UploadOptions uploadOptions = UploadOptions.create().setForumStatus(forumStatus).enableCompression(true).setMaxBytes(3 * 1024 * 1024);
        Uploader uploader = new Uploader(activity, uploadOptions);

        final LoadingDialog loadingDialog = new LoadingDialog(activity, R.string.uploading);
        // The common request params serve as the headers, with type and the forum id added on top.
        HashMap<String, String> headers = UploadRequestFactory.getCommonParams(activity);
        headers.put("type", "image");
        headers.put("fid", forumStatus.getId() + "");
        uploader
                .upload(new UploadParamsBuilder()
                        .setUrl("https://apis.forumapp.example/api/forum/update")
                        .setHeaders(headers)
                        .setFileParam(image.key)
                        .setContentType(MediaFileUtils.getDisplayName(activity, uri))
                        .setFileName(image.resultKey)
                        .setGzip(false)
                        .build(), uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                        // Runs as the subscription starts, so the dialog is showing before the
                        // upload begins.
                        loadingDialog.show();

                    }
                })
                .compose(activity.<UploadState>bindToLifecycle())
                .subscribe(new Subscriber<UploadState>() {
                    @Override
                    public void onCompleted() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The dialog is dismissed on both completion and error, and an error calls
                        // no callback.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(UploadState uploadState) {
                        // States that are not finished are ignored; a finished state reaches the
                        // callback with getMessage() on success and getResult() on failure.
                        if (uploadState.isFinished() && resultCallback != null) {
                            if (uploadState.isSuccess())
                                resultCallback.onResult(true, uploadState.getMessage());
                            else
                                resultCallback.onResult(false, uploadState.getResult());
                        }
                    }
                });

    }

    /**
     * Delegates straight to uploadForumImage with the same arguments.
     */
    public final void uploadImage(Uri uri, ImageType image, ResultCallback resultCallback) { uploadForumImage(uri, image, resultCallback); }

    /**
     * Checks the length limit for the field's type before any request; a value outside the limit
     * shows a toast and returns with no request and no callback.
     */
    public final void editForumField(final EditField field, final ResultCallback resultCallback) {
        if (field.type == EditField.NAME) {
            // Names must be 3 to 25 characters: "ab" (2) and any 26-character name are rejected,
            // while "abc" and a 25-character name pass.
            if (field.valueLength > 25 || field.valueLength < 3) {
                StringUtils.showToast(activity, activity.getString(R.string.edit_name_tips));
                return;
            }
        } else if (field.type == EditField.DESCRIPTION) {
            // Descriptions may have up to 140 characters, and an empty one passes.
            if (field.valueLength > 140) {
                StringUtils.showToast(activity, activity.getString(R.string.edit_description_tips));
                return;
            }
        } else if (field.type == EditField.WELCOME_OPEN) {
            // Welcome messages may have up to 2048 characters; COLOR and OPEN_WELCOME_MESSAGE
            // values have no length check.
            if (field.valueLength > 2048) {
                StringUtils.showToast(activity, activity.getString(R.string.welcome_msg_tips));
                return;
            }
        }

        final LoadingDialog loadingDialog = new LoadingDialog(activity, R.string.tapatalkid_progressbar);
        // The nested conditional below picks the ForumGroupEditor call for the type; any other
        // type gives an empty Observable, which shows and then dismisses the dialog without
        // calling back.
        ForumGroupEditor forumGroupEditor = new ForumGroupEditor(activity);

        (field.type == EditField.NAME ? forumGroupEditor.setName(forumStatus.getForumId(), field.value) :
                field.type == EditField.DESCRIPTION ? forumGroupEditor.setDescription(forumStatus.getForumId(), field.value) :
                        field.type == EditField.COLOR ? forumGroupEditor.setColor(forumStatus.getForumId(), field.value) :
                                field.type == EditField.WELCOME_OPEN ? forumGroupEditor.setWelcomeMessage(forumStatus.getForumId(), field.value) :
                                        field.type == EditField.OPEN_WELCOME_MESSAGE ? forumGroupEditor.setWelcomeMessageEnabled(forumStatus.getForumId(), field.value) :
                                                Observable.<JsonResponse>empty())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadingDialog.show();
                    }
                })
                .compose(activity.<JsonResponse>bindToLifecycle())
                .subscribe(new Subscriber<JsonResponse>() {
                    @Override
                    public void onCompleted() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable t) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(JsonResponse jsonResponse) {
                        if (jsonResponse != null && jsonResponse.isSuccess() && resultCallback != null) {
                            // The response data holds a sub-object named by field.key, such as
                            // "name" for a NAME edit, and its successKey flag decides the outcome.
                            JsonReader jsonReader = new JsonReader(jsonResponse.getData().optJSONObject(field.key));
                            // On success the callback receives the value that was sent, not a
                            // value read from the response.
                            if (jsonReader.isTrue(field.successKey))
                                resultCallback.onResult(true, field.value);
                            else {
                                // On failure the callback receives the string under errorKey, read
                                // with "" as the default argument.
                                resultCallback.onResult(false, jsonReader.getString(field.errorKey, ""));
                            }
                        }
                    }
                });
    }



    /**
     * Asks the server to remove the group; FlagCallback receives (success, pending), where pending
     * is true only when the result succeeded with the status "pending".
     */
    public final void deleteForum(final FlagCallback flagCallback) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity, R.string.tapatalkid_progressbar);
        ForumGroupEditor forumGroupEditor = new ForumGroupEditor(activity);

        forumGroupEditor.removeGroup(forumStatus.getForumId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadingDialog.show();
                    }
                })
                .compose(activity.<JsonResponse>bindToLifecycle())
                .subscribe(new Subscriber<JsonResponse>() {
                    @Override
                    public void onCompleted() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable t) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(JsonResponse jsonResponse) {
                        if (jsonResponse != null && jsonResponse.isSuccess() && flagCallback != null) {
                            // The outcome is in the response's "remove" object: its "result" flag
                            // and its "status" string.
                            JsonReader jsonReader = new JsonReader(jsonResponse.getData().optJSONObject("remove"));
                            if (jsonReader.isTrue("result")) {
                                // For example, result true with status "pending" gives
                                // onResult(true, true), and result true with any other status
                                // gives onResult(true, false).
                                if ("pending".equals(jsonReader.getString("status", ""))) {
                                    flagCallback.onResult(true, true);
                                }else {
                                    flagCallback.onResult(true, false);
                                }
                            }else {
                                String error = jsonReader.getString("error", "");
                                // A false result always reports (false, false), whatever the error
                                // text.
                                flagCallback.onResult(false, false);
                            }
                        }


                    }
                });
    }
}
