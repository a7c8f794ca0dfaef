/*
 * Callback interface through which a FunctionConfig result is passed back.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.FunctionConfig;

public interface FunctionConfigCallback {
   void onFunctionConfig(FunctionConfig config);
}
