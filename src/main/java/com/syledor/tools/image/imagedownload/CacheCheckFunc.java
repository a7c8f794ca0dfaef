/*
 * Turns an image URL into a one-item stream that emits true only when the loader's lookup returns
 * a file for it and that file exists.
 */
package com.syledor.tools.image.imagedownload;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

final class CacheCheckFunc implements Func1<String, Observable<Boolean>> {
    final PostImageView owner;

    CacheCheckFunc(PostImageView owner) {
        this.owner = owner;
    }

    @Override
    public Observable<Boolean> call(String url) {
        File file = owner.imageLoader.d().a(url);
        return Observable.just(file != null && file.exists());
    }
}
