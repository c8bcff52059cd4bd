package plugin.adfalcon;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.briletix.adfalcon.android.sdk.ADFAd;
import com.briletix.adfalcon.android.sdk.ADFListener;
import com.briletix.adfalcon.android.sdk.ADFView;
import com.briletix.adfalcon.android.sdk.constant.ADFAdSize;
import com.briletix.adfalcon.android.sdk.constant.ADFErrorCode;

public class ShowBanner implements NamedJavaFunction {
    public static ADFView adFalconView;
    private static final int AD_VIEW_ID = 1280;
	int luaFunctionReferenceKey = CoronaLua.REFNIL;
	private CoronaRuntimeTaskDispatcher dispatcher;

    protected static final String TAG = "CoronaAdfalcon";
    
	/**
	 * Gets the name of the Lua function as it would appear in the Lua script.
	 * @return Returns the name of the custom Lua function.
	 */
	@Override
	public String getName() {
		return "showBanner";
	}	
	
	/**
	 * One listener is shared by every banner this instance creates; it only logs, except onError,
	 * which tears the banner down.
	 */
	private final ADFListener listener = new ADFListener() {
		@Override
		public void onPresentAdScreen(ADFAd ad) {
			 Log.i(TAG, "onPresentAdScreen");
		}
		
		@Override
		public void onLoadAd(ADFAd ad) {
			 Log.i(TAG, "onLoadAded");
		}

		@Override
		public void onLeaveApplication() {
			 Log.i(TAG, "onLeaveApplication");
		}

		@Override
		public void onError(ADFAd ad, ADFErrorCode errorCode, String message) {
			 Log.i(TAG, "onError");
			 final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

			 // Errors destroy and remove the view; the static field is cleared so showBanner() can
			 // try again.
			 if (activity!= null && adFalconView != null) {

	                activity.runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                        // Stop the banner's refreshing and remove it from the Corona overlay view.
	                        if (adFalconView != null) {
	                            adFalconView.destroy();
	                        }
	                        activity.getOverlayView().removeView(adFalconView);
	    					adFalconView = null;
	                    }
	                });
	            }
			 
           // This runs whether or not a view was removed; the Lua callback is passed the string
           // "adfalcon", once per show.
           callLuaCallBack();

		}

		@Override
		public void onDismissAdScreen(ADFAd ad) {
			 Log.i(TAG, "onDismissAdScreen");
		}
	};
	
	/**
	 * Any value other than "center" or "top" gives bottom alignment, including the "bottom"
	 * default. A null value would throw.
	 */
	private int gravityToEnum(String align){
		if(align.equals("center")){
			return Gravity.CENTER;
		}else if(align.equals("top")){
			return Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		}else{
			return Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		}
	}
	
	/**
	 * This method is called when the Lua function is called.
	 */
	@Override
	public int invoke(LuaState L) {
	    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
	    Log.i(TAG, "Adfalcon ShowBanner called");
	    
	    // Only one banner at a time: while adFalconView is set, the call does nothing and its
	    // arguments are not read.
	    if (activity != null && adFalconView == null) {
        	// Arguments: 1 is the app id, 2 is test mode, 3 is the callback function and 4 is an
        	// optional alignment string.
        	final String appId = L.checkString(1);
        	final boolean testMode = L.checkBoolean(2);
        	// Each show stores a new registry reference and releases the one before, if its
        	// callback never ran.
        	int previousKey = luaFunctionReferenceKey;
        	luaFunctionReferenceKey = createLuaFunctionKey(L, 3);
        	CoronaLua.deleteRef(L, previousKey);
        	final int gravity = gravityToEnum(L.checkString(4, "bottom"));
        	// The dispatcher posts callLuaCallBack onto the Lua thread, because SDK listeners are
        	// called on other threads.
        	dispatcher = createDispatcher(L);
        	
			activity.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        		 // The static field is assigned only when this runnable runs. A
		        		 // showBanner() call made before that still sees null, so its runnable
		        		 // finds the banner here and adds no second one.
		        		 if (adFalconView != null) {
		        			 return;
		        		 }
		        		 adFalconView = setupADFView( activity, appId, testMode);
		        		 addView(activity, adFalconView, gravity);
		            }
		    });
	    }else{
	    Log.i(TAG, "Adfalcon ShowBanner already visible");
	    }
	    
		return 0; // No return values.
    }
	
    // Stores the value at the given stack index in the Lua registry and returns its reference.
    private int createLuaFunctionKey(LuaState L, int indexOnStack) {
        try {
            // A non-function argument is logged and raised as a Lua error.
            L.checkType(indexOnStack, LuaType.FUNCTION);
        } catch (Exception e) {
        	Log.i(TAG, "createLuaFunctionKey failed");
        	e.printStackTrace();
        	throw e;
        }
        
        L.pushValue( indexOnStack );
        return L.ref( LuaState.REGISTRYINDEX );
    }
	
	void callLuaCallBack() {
		CoronaRuntimeTask task = new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
            	try {
	                LuaState L = runtime.getLuaState();

	                // The reference is released right after the function is pushed, so each stored
	                // callback can run only once; a later error finds no reference and calls nothing.
	                if (luaFunctionReferenceKey == CoronaLua.REFNIL) {
	                	return;
	                }
	                L.rawGet (LuaState.REGISTRYINDEX, luaFunctionReferenceKey);

	                L.unref( LuaState.REGISTRYINDEX, luaFunctionReferenceKey );
	                luaFunctionReferenceKey = CoronaLua.REFNIL;

	                Log.i(TAG, "callback Called");

	                // push functionName
	                L.pushString("adfalcon");
	                L.call(1, 0);
            	}
            	catch(Exception ex) {
            		ex.printStackTrace();            		
            	}
            }
        };

        dispatcher.send(task);
	}
 	
	private ADFView setupADFView( Activity act, String appId ,boolean test) {
		ADFView adFalconView = new ADFView(act);
		adFalconView.setEnableAnimation(true);
		adFalconView.setEnableAutoRefresh(true);
		adFalconView.setTestMode(test);
		adFalconView.initialize(appId, ADFAdSize.AD_UNIT_AUTO_BANNER, null, listener, true);
		// Auto refresh is turned on above; this sets its interval in seconds.
		adFalconView.setRefreshDuration(60);

		return adFalconView;
    }
	
	private void addView(CoronaActivity activity, View view, int gravity) {
		int width = FrameLayout.LayoutParams.MATCH_PARENT;
		int height = FrameLayout.LayoutParams.WRAP_CONTENT;
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(width, height, gravity);
		view.setLayoutParams(layout);
		// A fixed id marks the banner inside Corona's overlay view.
		view.setId(AD_VIEW_ID);
		activity.getOverlayView().addView(view);
	}
	
	private CoronaRuntimeTaskDispatcher createDispatcher(LuaState L) {
		return new CoronaRuntimeTaskDispatcher(L);
	}

}
