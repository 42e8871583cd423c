/*
 * Obtains one device position and hands it to a LocationCallback as longitude and latitude
 * strings, or hands it an error code plus a flag saying whether trying again can help.
 * startLocating checks the two location permissions, then requestLocationTracker starts a one-shot
 * AMap client, or a LocationTracker when mOption is null. The isLocating flag lets only one
 * request run at once and lets only its first result reach the callback, which then stops and
 * drops the client or tracker. release stops any request and clears the callback and dialog
 * settings; the dialog methods here are empty hooks for subclasses.
 */
package com.android.moonvideo.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.moonvideo.core.slt.LocationTracker;
import com.android.moonvideo.core.slt.LocationUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationHelper {

    /**
     * Every call to it is guarded, so while it is null, results and errors are dropped.
     */
    private LocationCallback mCallback;

    /**
     * Message, cancel and confirm texts for the permission dialog, set together by
     * setPermissionParams and cleared by release.
     */
    private Spannable mPermissionDesc;
    private Spannable mPermissionCancelDesc;
    private Spannable mPermissionConfirmDesc;

    /**
     * The same three texts for the dialog about disabled location providers.
     */
    private Spannable mGpsDesc;
    private Spannable mGpsCancelDesc;
    private Spannable mGpsConfirmDesc;

    private LocationTracker locationTracker;
    /**
     * True from the moment a request starts until its first result, a timeout or release;
     * getAndSet keeps two callers from both starting a request or both reporting one.
     */
    private AtomicBoolean isLocating = new AtomicBoolean();
    /**
     * Cleared by startLocating and set by release.
     */
    private AtomicBoolean isReleased = new AtomicBoolean();
    /**
     * release puts this back to its default, true.
     */
    private boolean isAllowTouchOutside = true;
    private Context mContext;

    private ConfirmDialogClickListener mConfirmDialogClickListener;

	/**
	 * Set in the constructor; while it is non-null, requestLocationTracker takes the AMap path.
	 */
	AMapLocationClientOption mOption;
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;

    /**
     * Only prepares options; nothing is requested until startLocating.
     */
    public LocationHelper(Context context) {
        this.mContext = context;
        mOption = new AMapLocationClientOption();
        // 设置单次定位
        mOption.setOnceLocation(true);
        // 不使用模拟定位数据
        mOption.setMockEnable(false);
        // 设置http超时时间30S
        mOption.setHttpTimeOut(30000);
        // 使用定位缓存
        mOption.setLocationCacheEnable(true);
        //4.4系统使用http定位协议，其余使用https
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            // setLocationProtocol is a static call, so the choice made here holds for every AMap
            // client in the process, not only for mOption.
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        } else {
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        }
    }

    public void setPermissionParams(Spannable desc, Spannable cancelDesc, Spannable confirmDesc) {
        this.mPermissionDesc = desc;
        this.mPermissionCancelDesc = cancelDesc;
        this.mPermissionConfirmDesc = confirmDesc;
    }

    public void setGpsProviderParams(Spannable desc, Spannable cancelDesc, Spannable confirmDesc) {
        this.mGpsDesc = desc;
        this.mGpsCancelDesc = cancelDesc;
        this.mGpsConfirmDesc = confirmDesc;
    }

    public void setDialogCanceledOnTouchOutside(boolean allow) {
        this.isAllowTouchOutside = allow;
    }

    /**
     * Permission counts as missing only when both fine and coarse are denied; then the permission
     * hook runs and the callback gets NO_PERMISSION with canLocateNextTime false. Otherwise a
     * request is made and PERMISSION_GRANTED_TO_LOCATE is reported, even when the request is
     * skipped because one is already running.
     */
    public void startLocating() {
        isReleased.set(false);
        if (!selfPermissionGranted(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                && !selfPermissionGranted(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            showPermissionDialog();
            if (mCallback != null) {
                mCallback.onLocationError(false, Error.ERROR_CODE_NO_PERMISSION, Error.ERROR_MSG_NO_PERMISSION);
            }
        } else {
            requestLocationTracker();
            if (mCallback != null) {
                mCallback.staticRealTimeAction(LocationRbiAction.PERMISSION_GRANTED_TO_LOCATE);
            }
        }
    }

    private void requestLocationTracker() {
        // getAndSet returns the old value, so a call made while a request is running returns here
        // and only the running request's result is reported.
        if (isLocating.getAndSet(true)) {
            return;
        }
        if (mOption != null) {
            mLocationClient = new AMapLocationClient(mContext.getApplicationContext());
            mLocationClient.setLocationOption(mOption);
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Clearing the flag first means a second result, or one arriving after
                    // release, sees false and is not reported as found or failed.
                    boolean wasLocating = isLocating.getAndSet(false);
                    if (aMapLocation != null) {
                        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                            if (wasLocating) {
                                if (mLocationClient != null) {
                                    mLocationClient.stopLocation();
                                    mLocationClient.onDestroy();
                                    mLocationClient = null;
                                }
                                if (mCallback != null) {
                                    // Doubles become text through String.valueOf, so 116.397
                                    // becomes "116.397"; longitude is passed before latitude.
                                    mCallback.onLocationFound(String.valueOf(aMapLocation.getLongitude()),
                                            String.valueOf(aMapLocation.getLatitude()));
                                }
                            }
                        } else {
                            if (wasLocating) {
                                if (mLocationClient != null) {
                                    mLocationClient.stopLocation();
                                    mLocationClient.onDestroy();
                                    mLocationClient = null;
                                }
                                boolean canLocateNextTime = true;
                                int errorCode = aMapLocation.getErrorCode();
                                String errorMsg = aMapLocation.getErrorInfo();
                                // If either the GPS or the network provider is off, AMap's own
                                // code is replaced by NO_GPS_PROVIDER, retrying is marked useless
                                // and the provider hook runs; for example, GPS off with network on
                                // still gives NO_GPS_PROVIDER.
                                if (!LocationUtils.isGpsProviderEnabled(mContext) || !LocationUtils.isNetworkProviderEnabled(mContext)) {
                                    showGPSProviderDialog();
                                    canLocateNextTime = false;
                                    errorCode = Error.ERROR_CODE_NO_GPS_PROVIDER;
                                    errorMsg = Error.ERROR_MSG_NO_GPS_PROVIDER;
                                }
                                if (mCallback != null) {
                                    mCallback.onLocationError(canLocateNextTime, errorCode, errorMsg);
                                }
                            }
                        }
                    } else {
                        // A null location is reported as a retryable generic failure, and its client
                        // is let go like after any other result.
                        if (mLocationClient != null) {
                            mLocationClient.stopLocation();
                            mLocationClient.onDestroy();
                            mLocationClient = null;
                        }
                        if (mCallback != null) {
                            mCallback.onLocationError(true, Error.ERROR_CODE_FAILURE, Error.ERROR_MSG_FAILURE);
                        }
                    }
                }
            });
            //启动定位
            mLocationClient.startLocation();
            // Returning here means the LocationTracker below is built only when mOption is null.
            return;
        }
        // Fallback tracker whose found and timeout handlers use isLocating the same way as the
        // AMap listener and drop the tracker after the first result; altitude and address are
        // ignored.
        locationTracker = new LocationTracker(
                mContext.getApplicationContext()) {

            @Override
            protected void onLocationFound(
                    @NonNull double longitude,
                    @NonNull double latitude,
                    @NonNull double altitude,
                    @NonNull String address) {
                if (isLocating.getAndSet(false)) {
                    if (locationTracker != null) {
                        locationTracker.stopListening();
                        locationTracker = null;
                    }
                    if (mCallback != null) {
                        mCallback.onLocationFound(String.valueOf(longitude), String.valueOf(latitude));
                    }
                }
            }

            @Override
            public void onTimeout() {
                if (isLocating.getAndSet(false)) {
                    if (locationTracker != null) {
                        locationTracker.stopListening();
                        locationTracker = null;
                    }
                    boolean canLocateNextTime = true;
                    // A timeout counts as retryable unless the provider check below replaces it,
                    // as in the AMap error branch.
                    int errorCode = Error.ERROR_CODE_TIME_OUT;
                    String errorMsg = Error.ERROR_MSG_TIME_OUT;
                    if (!LocationUtils.isGpsProviderEnabled(mContext) || !LocationUtils.isNetworkProviderEnabled(mContext)) {
                        showGPSProviderDialog();
                        canLocateNextTime = false;
                        errorCode = Error.ERROR_CODE_NO_GPS_PROVIDER;
                        errorMsg = Error.ERROR_MSG_NO_GPS_PROVIDER;
                    }
                    if (mCallback != null) {
                        mCallback.onLocationError(canLocateNextTime, errorCode, errorMsg);
                    }
                }
            }
        };
        // Listening starts only when at least one location permission is held; the tracker object
        // is created either way.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationTracker.startListening();
    }

    private static void jump2OsPermissionSetting(Context context) {
        Intent intent = new Intent();
        // Starting an activity from a context that is not an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Data of the form package:<this app's package name> opens this app's own details page.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static void jump2PermissionSetting(Context context) {
    }

    /**
     * Called when a failed result or timeout finds a provider off; does nothing unless a subclass
     * overrides it.
     */
    protected void showGPSProviderDialog() {
    }

    /**
     * Called by startLocating when both permissions are missing; does nothing unless overridden.
     */
    protected void showPermissionDialog() {
    }


    public void setCallback(LocationCallback callback) {
        this.mCallback = callback;
    }

    public void setConfirmDialogClickListener(ConfirmDialogClickListener confirmDialogClickListener) {
        this.mConfirmDialogClickListener = confirmDialogClickListener;
    }

    /**
     * The callback is cleared before the client and tracker are stopped, so a result that still
     * arrives finds isLocating false and no one to report to.
     */
    public void release() {
        isReleased.set(true);
        // A request cut short here must not keep the next startLocating waiting for it.
        isLocating.set(false);
        mCallback = null;
        mPermissionDesc = null;
        mPermissionCancelDesc = null;
        mPermissionConfirmDesc = null;
        mGpsDesc = null;
        mGpsCancelDesc = null;
        mGpsConfirmDesc = null;
        isAllowTouchOutside = true;
        mConfirmDialogClickListener = null;
        if (locationTracker != null) {
            locationTracker.stopListening();
            locationTracker = null;
        }
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * Codes count down from Integer.MAX_VALUE: NO_PERMISSION is 2147483647, NO_GPS_PROVIDER
     * 2147483646, TIME_OUT 2147483645 and FAILURE 2147483644.
     */
    public interface Error {
        int ERROR_CODE_NO_PERMISSION = Integer.MAX_VALUE;
        String ERROR_MSG_NO_PERMISSION = "没有位置权限";

        int ERROR_CODE_NO_GPS_PROVIDER = Integer.MAX_VALUE - 1;
        String ERROR_MSG_NO_GPS_PROVIDER = "没有开启GPS服务";

        int ERROR_CODE_TIME_OUT = Integer.MAX_VALUE - 2;
        String ERROR_MSG_TIME_OUT = "定位超时";

        int ERROR_CODE_FAILURE = Integer.MAX_VALUE - 3;
        String ERROR_MSG_FAILURE = "定位失败";
    }

    /**
     * Events sent to staticRealTimeAction; in this class only PERMISSION_GRANTED_TO_LOCATE is
     * sent, from startLocating.
     */
    public enum LocationRbiAction {
        PERMISSION_GRANTED_TO_LOCATE,
        PERMISSION_CONFIRM_DIALOG_IMPRESSION,
        PERMISSION_CONFIRM_DIALOG_CLICK_CANCEL,
        PERMISSION_CONFIRM_DIALOG_CLICK_OK,
        PROVIDER_CONFIRM_DIALOG_IMPRESSION,
        PROVIDER_CONFIRM_DIALOG_CLICK_CANCEL,
        PROVIDER_CONFIRM_DIALOG_CLICK_OK
    }

    public interface ConfirmDialogClickListener {
        void onPermissionDialogClick(boolean isConfirm);

        void onGPSProvideDialogClick(boolean isConfirm);
    }

    /**
     * canLocateNextTime is false for missing permission or a disabled provider, and true for a
     * timeout, an AMap error with both providers on, or a null AMap result.
     */
    public interface LocationCallback {

        void staticRealTimeAction(LocationRbiAction action);

        void onLocationFound(String longitude, String latitude);

        void onLocationError(boolean canLocateNextTime, int errorCode, String errorMsg);

    }

    /**
     * Returns true when the permission is held; for apps targeting below M, the PermissionChecker
     * path also reflects app-op settings that Context.checkSelfPermission does not.
     */
    public static boolean selfPermissionGranted(Context context, String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }

        return result;
    }
}
