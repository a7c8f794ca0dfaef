/*
 * Supplies a fresh InputStream of upload data, using the Context when needed.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;

interface StreamSource {
    InputStream openStream(Context context) throws FileNotFoundException;
}
