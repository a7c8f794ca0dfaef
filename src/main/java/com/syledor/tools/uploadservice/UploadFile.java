/*
 * A Parcelable handle for an upload source kept as a Uri string, holding a StreamSource chosen by
 * scheme that opens the data on demand. Only uriString and extras are written to a parcel. When it
 * is read back, the source is rebuilt from the string's prefix.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.io.InputStream;
import java.util.LinkedHashMap;

public class UploadFile implements Parcelable {

	/**
	 * Returns null on any exception from the source; UploadFeature.uploadStream reports a null
	 * stream as FILE_NOT_EXIST.
	 */
	@Nullable
	public final InputStream openStream(Context context) {
		try {
			return source.openStream(context);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * No scheme means a plain path; content, and any scheme other than file, use UriStreamSource.
	 * For file the whole Uri string, not just the path, goes to FileStreamSource.
	 */
	public UploadFile(Uri uri) {
		this.uriString = uri != null ? uri.toString() : "";
		// 判断Uri类型，来源于文件还是ContentProvider
		String scheme = uri.getScheme();
		if (scheme == null) {
			source = new FileStreamSource(this, uri.getPath());
		} else if ("content".equals(scheme)) {
			source = new UriStreamSource(this, uri);
		} else if ("file".equals(scheme)) {
			source = new FileStreamSource(this, uriString);
		} else {
			source = new UriStreamSource(this, uri);
		}
	}

	protected final String uriString;
    protected final StreamSource source;
    private LinkedHashMap<String,String> extras = new LinkedHashMap<>();

	/**
	 * Reads in the order writeToParcel wrote: the string first, then the serializable extras. A
	 * leading "/" matches the no-scheme case of the Uri constructor.
	 */
	private UploadFile(Parcel in) {
		uriString = in.readString();
        extras = (LinkedHashMap) in.readSerializable();
		// 判断Uri类型，来源于文件还是ContentProvider
		if (uriString.startsWith("content://")) {
			source = new UriStreamSource(this, uriString);
		} else if (uriString.startsWith("/")) {
			source = new FileStreamSource(this, uriString);
		} else if (uriString.startsWith("file://")) {
			source = new FileStreamSource(this, uriString);
		} else {
			source = new UriStreamSource(this, uriString);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the reads in the Parcel constructor.
		dest.writeString(uriString);
        dest.writeSerializable(extras);
	}

	public static final Creator<UploadFile> CREATOR = new Creator<UploadFile>() {
		@Override
		public UploadFile createFromParcel(Parcel in) {
			return new UploadFile(in);
		}

		@Override
		public UploadFile[] newArray(int size) {
			return new UploadFile[size];
		}
	};

}
