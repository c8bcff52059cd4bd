/*
 * Holds a page wrapper and the JavaScript that ad content runs against, plus static setup for the
 * WebView that shows it. The script defines window.mraid, keeps its state in page globals and
 * forwards actions and logs to a page object named ADFalconSDK; its setters and fire functions are
 * where state enters the page and reaches listeners. enableZoom and disableZoom each run the
 * shared configureWebView setup first and then set their zoom flags. pauseWebView and
 * resumeWebView reach the WebView lifecycle methods through reflection and ignore every failure.
 */
package com.briletix.adfalcon.android.sdk.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.briletix.adfalcon.android.sdk.Logger;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Covers the deprecated WebSettings calls below, such as plugin state and the application cache.
 */
@SuppressWarnings("deprecation")
public class WebViewHelper {

    /**
     * Page wrapper with one %s slot that takes the markup when formatted, inside a body with zero
     * margin and padding and a transparent background. The viewport meta tag fixes the scale at
     * 1.0 and disables user scaling, so content lays out at device width. A literal percent sign
     * added to this template would need escaping as %%.
     */
    public static final String htmlTemplate = "<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no'></head><body style='margin:0px;padding:0px;' bgcolor='transparent'>%s</body></html>";
    /**
     * Defines window.mraid, whose getVersion reports 2.0, and a console whose log, debug, info,
     * warn and error go to ADFalconSDK.log as levels v, d, i, w and e. mraid.log defers its call
     * by 1000 ms. Listeners are kept per event name and a listener already present is skipped.
     * Each add while a shake or tiltChange listener exists starts the tilt sensor, and each
     * removal leaving none stops it. setState, setViewable, setIVideoTracking and
     * setIVideoTimeUpdate notify only on change. setExpandProperties merges only defined keys:
     * {width:320, height:50} sends the string {width:320,height:50}.
     */
    public static final String mraidScript = "var mraid = window.mraid = {}; " +

            "var console = {}; " +
            "console.log = function(log){ " +
            "try{ " +
            "ADFalconSDK.log('v', 'console.log: ' + log); " +
            "}catch(e){ } " +
            "}; " +
            "console.debug = function(log){ " +
            "try{ " +
            "ADFalconSDK.log('d', 'console.debug: ' + log); " +
            "}catch(e){ } " +
            "}; " +
            "console.info = function(log){ " +
            "try{ " +
            "ADFalconSDK.log('i', 'console.info: ' + log); " +
            "}catch(e){ } " +
            "}; " +
            "console.warn = function(log){ " +
            "try{ " +
            "ADFalconSDK.log('w', 'console.warn: ' + log); " +
            "}catch(e){ } " +
            "}; " +
            "console.error = function(log){ " +
            "try{ " +
            "ADFalconSDK.log('e', 'console.error: ' + log); " +
            "}catch(e){ } " +
            "}; " +


            "var ADFMraidEventKeyListenerVal = {}; " +
            "var ADFMraidSupports = {}; " +
            "var ADFMraidState = 'loading'; " +
            "var ADFMraidViewable = false; " +
            "var ADFMraidPlacementType = 'inline'; " +
            "var ADFMraidIVideoTracking = 'none'; " +
            "var ADFMraidIVideoTimeUpdate = -1; " +
            "var ADFMraidIVideoDuration = -1; " +
            "var ADFMraidMaxSize = { width:0, height:0 }; " +
            "var ADFMraidScreenSize = { width:0, height:0 }; " +
            "var ADFMraidDefaultPosition = { x:0, y:0, width:0, height:0 }; " +
            "var ADFMraidCurrentPosition = { x:0, y:0, width:0, height:0 }; " +
            "var ADFMraidExpandProperties = { width:0, height:0, useCustomClose:false, isModal:true }; " +
            "var ADFMraidResizeProperties = { width:0, height:0, customClosePosition: 'top-right', offsetX:0, offsetY:0, allowOffscreen:false }; " +
            "var ADFMraidShakeProperties = { intensity : 0, interval : 0 }; " +
            "var ADFMraidOrientationProperties = { allowOrientationChange : true, forceOrientation : 'none' }; " +
            "var ADFTiltProperties = { x : 0, y : 0, z : 0 }; " +

            "mraid.log = function(fun, desc){ " +
            "try{ " +
            "setTimeout(function(){ " +
            "ADFalconSDK.log('v', fun + ': ' + desc); " +
            "}, 1000); " +
            "}catch(e){ } " +
            "}; " +

            "mraid.addEventListener = function(event, listener) { " +
            "mraid.log('addEventListener', event); " +
            "if(!ADFMraidEventKeyListenerVal[event]){ " +
            "ADFMraidEventKeyListenerVal[event] = []; " +
            "} " +
            "for(var i = 0; i < ADFMraidEventKeyListenerVal[event].length; i++){ " +
            "if(ADFMraidEventKeyListenerVal[event][i] == listener){ " +
            "return; " +
            "} " +
            "} " +
            "ADFMraidEventKeyListenerVal[event].push(listener); " +
            "if((ADFMraidEventKeyListenerVal['shake'] || []).length || (ADFMraidEventKeyListenerVal['tiltChange'] || []).length){ " +
            "ADFalconSDK.runTiltSensor(); " +
            "} " +
            "}; " +
            "mraid.removeEventListener = function(event, listener) { " +
            "mraid.log('removeEventListener', event); " +
            "if(!ADFMraidEventKeyListenerVal[event]){ " +
            "return; " +
            "} " +
            "if(!listener){ " +
            "ADFMraidEventKeyListenerVal[event] = []; " +
            "}else{ " +
            "var index = ADFMraidEventKeyListenerVal[event].indexOf(listener); " +
            "if(index != -1){ " +
            "ADFMraidEventKeyListenerVal[event].splice(index,1); " +
            "} " +
            "} " +
            "if(!(ADFMraidEventKeyListenerVal['shake'] || []).length && !(ADFMraidEventKeyListenerVal['tiltChange'] || []).length){ " +
            "ADFalconSDK.stopTiltSensor(); " +
            "} " +
            "}; " +
            "mraid.setState = function(state){ " +
            "mraid.log('setState', state); " +

            "if(ADFMraidState == state)return; " +
            "ADFMraidState = state; " +
            "if(!ADFMraidEventKeyListenerVal['stateChange'])return; " +
            "for(var i = 0; i < ADFMraidEventKeyListenerVal['stateChange'].length; i++){ " +
            "listener = ADFMraidEventKeyListenerVal['stateChange'][i]; " +
            "listener(ADFMraidState); " +
            "} " +
            "}; " +
            "mraid.getState = function(){ " +
            "mraid.log('getState', ADFMraidState); " +

            "return ADFMraidState; " +
            "}; " +
            "mraid.fireReadyEvent = function(){ " +
            "mraid.log('fireReadyEvent', ''); " +

            "if(!ADFMraidEventKeyListenerVal['ready'])return; " +
            "for(var i = 0; i < ADFMraidEventKeyListenerVal['ready'].length; i++){ " +
            "listener = ADFMraidEventKeyListenerVal['ready'][i]; " +
            "listener(); " +
            "} " +
            "}; " +
            "mraid.fireErrorEvent = function(message, action){ " +
            "mraid.log('fireErrorEvent', action + ': ' + message); " +

            "if(!ADFMraidEventKeyListenerVal['error'])return; " +
            "for(var i = 0; i < ADFMraidEventKeyListenerVal['error'].length; i++){ " +
            "listener = ADFMraidEventKeyListenerVal['error'][i]; " +
            "listener(message, action); " +
            "} " +
            "}; " +
            "mraid.isViewable = function(){ " +
            "mraid.log('isViewable', ADFMraidViewable); " +

            "return ADFMraidViewable; " +
            "}; " +
            "mraid.setViewable = function(viewable){ " +
            "mraid.log('setViewable', viewable); " +

            "if(ADFMraidViewable == viewable)return; " +
            "ADFMraidViewable = viewable; " +
            "if(!ADFMraidEventKeyListenerVal['viewableChange'])return; " +
            "for(var i = 0; i < ADFMraidEventKeyListenerVal['viewableChange'].length; i++){ " +
            "listener = ADFMraidEventKeyListenerVal['viewableChange'][i]; " +
            "listener(viewable); " +
            "} " +
            "}; " +
            "mraid.fireSizeChangeEvent = function(width, height) { " +
            "mraid.log('fireSizeChangeEvent', '(' + width + ',' + height + ')'); " +
            "if(!ADFMraidEventKeyListenerVal['sizeChange'])return; " +
            "for(var i = 0; i < ADFMraidEventKeyListenerVal['sizeChange'].length; i++){ " +
            "listener = ADFMraidEventKeyListenerVal['sizeChange'][i]; " +
            "listener(width, height); " +
            "} " +
            "}; " +
            "mraid.setPlacementType = function(newPlacementType) { " +
            "mraid.log('setPlacementType', newPlacementType); " +
            "ADFMraidPlacementType = newPlacementType; " +
            "}; " +
            "mraid.getPlacementType = function() { " +
            "mraid.log('getPlacementType', ADFMraidPlacementType); " +
            "return ADFMraidPlacementType; " +
            "}; " +
            "mraid.setMaxSize = function(width, height) { " +
            "mraid.log('setMaxSize', '(' + width + ',' + height + ')'); " +

            "ADFMraidMaxSize.width = width; " +
            "ADFMraidMaxSize.height = height; " +
            "}; " +
            "mraid.getMaxSize = function() { " +
            "mraid.log('getMaxSize', '(' + ADFMraidMaxSize.width + ',' + ADFMraidMaxSize.height + ')'); " +

            "return ADFMraidMaxSize; " +
            "}; " +

            "mraid.setDefaultPosition = function(x, y, width, height){ " +
            "mraid.log('setDefaultPosition', '(' + width + ',' + height + ')'); " +

            "ADFMraidDefaultPosition.x = x; " +
            "ADFMraidDefaultPosition.y = y; " +
            "ADFMraidDefaultPosition.width = width; " +
            "ADFMraidDefaultPosition.height = height; " +
            "}; " +
            "mraid.getDefaultPosition = function(){ " +
            "mraid.log('getDefaultPosition', '(' + ADFMraidDefaultPosition.width + ',' + ADFMraidDefaultPosition.height + ')'); " +

            "return ADFMraidDefaultPosition; " +
            "}; " +

            "mraid.getScreenSize = function(){ " +
            "mraid.log('getScreenSize', '(' + ADFMraidScreenSize.width + ',' + ADFMraidScreenSize.height + ')'); " +

            "return ADFMraidScreenSize; " +
            "}; " +
            "mraid.setScreenSize = function(width, height) { " +
            "mraid.log('setScreenSize', '(' + width + ',' + height + ')'); " +
            "ADFMraidScreenSize.width = width; " +
            "ADFMraidScreenSize.height = height; " +
            "}; " +
            "mraid.setCurrentPosition = function(x, y, width, height){ " +
            "mraid.log('setCurrentPosition', '(' + x + ',' + y + ',' + width + ',' + height + ')'); " +

            "ADFMraidCurrentPosition.x = x; " +
            "ADFMraidCurrentPosition.y = y; " +
            "ADFMraidCurrentPosition.width = width; " +
            "ADFMraidCurrentPosition.height = height; " +
            "}; " +
            "mraid.getCurrentPosition = function(){ " +
            "mraid.log('getCurrentPosition', '(' + ADFMraidCurrentPosition.x + ',' + ADFMraidCurrentPosition.y + ',' + ADFMraidCurrentPosition.width + ',' + ADFMraidCurrentPosition.height + ')'); " +
            "return ADFMraidCurrentPosition; " +
            "}; " +
            "mraid.setSupport = function(feature){ " +
            "mraid.log('setSupport', feature); " +
            "ADFMraidSupports[feature] = true; " +
            "}; " +
            "mraid.supports = function(feature){ " +
            "mraid.log('supports', feature); " +
            "if(!ADFMraidSupports[feature]){ " +
            "return false; " +
            "} " +
            "return ADFMraidSupports[feature]; " +
            "}; " +
            "mraid.getVersion = function(){ " +
            "mraid.log('getVersion', '2.0'); " +
            "return '2.0'; " +
            "}; " +
            "mraid.open = function(url){ " +
            "mraid.log('open', url); " +
            "ADFalconSDK.open(url); " +
            "}; " +

            "mraid.expand = function(url){ " +
            "mraid.log('expand', url); " +
            "ADFalconSDK.expand(url); " +
            "}; " +
            "mraid.setExpandProperties = function(properties) { " +
            "var jsonString = '{'; " +
            "if (properties['width'] !== undefined) { " +
            "ADFMraidExpandProperties['width'] = properties['width']; " +
            "jsonString+= 'width:' + ADFMraidExpandProperties['width']; " +
            "} " +
            "if (properties['height'] !== undefined) { " +
            "ADFMraidExpandProperties['height'] = properties['height']; " +
            "if(jsonString.length > 1){ " +
            "jsonString += ','; " +
            "} " +
            "jsonString+= 'height:' + ADFMraidExpandProperties['height']; " +
            "} " +
            "if (properties['useCustomClose'] !== undefined) { " +
            "ADFMraidExpandProperties['useCustomClose'] = properties['useCustomClose']; " +
            "if(jsonString.length > 1){ " +
            "jsonString += ','; " +
            "} " +
            "jsonString+= 'useCustomClose:' + ADFMraidExpandProperties['useCustomClose']; " +
            "} " +
            "if (properties['isModal'] !== undefined) { " +
            "ADFMraidExpandProperties['isModal'] = properties['isModal']; " +
            "if(jsonString.length > 1){ " +
            "jsonString += ','; " +
            "} " +
            "jsonString+= 'isModal:' + ADFMraidExpandProperties['isModal']; " +
            "} " +
            "jsonString+= '}'; " +
            "mraid.log('setExpandProperties', jsonString); " +
            "ADFalconSDK.setExpandProperties(jsonString); " +
            "}; " +
            "mraid.getExpandProperties = function() { " +
            "mraid.log('getExpandProperties', ADFMraidExpandProperties); " +
            "return ADFMraidExpandProperties; " +
            "}; " +
            "mraid.createCalendarEvent = function(parameters){ " +
            "json = '{description:' + JSON.stringify(String(parameters['description'])) + ',location:' + JSON.stringify(String(parameters['location'])) + ',start:' + JSON.stringify(String(parameters['start'])) + ',end:' + JSON.stringify(String(parameters['end'])) + '}'; " +
            "mraid.log('createCalendarEvent', json); " +
            "ADFalconSDK.createCalendarEvent(json); " +
            "}; " +
            "mraid.playVideo = function(url){ " +
            "mraid.log('playVideo', url); " +
            "ADFalconSDK.playVideo(url); " +
            "}; " +
            "mraid.storePicture = function(uri){ " +
            "mraid.log('storePicture', uri); " +
            "ADFalconSDK.storePicture(uri); " +
            "}; " +
            "mraid.getOrientation = function(){ " +
            "mraid.log('getOrientation', ''); " +
            "return 0 " +
            "}; " +
            "mraid.getSize = function(){ " +
            "mraid.log('getSize', ''); " +
            "return ADFMraidCurrentPosition; " +
            "}; " +
            "mraid.resize = function(){ " +
            "mraid.log('resize', ''); " +
            "ADFalconSDK.resize(); " +
            "}; " +
            "mraid.setResizeProperties = function(properties){ " +
            "if (properties['width'] !== undefined){ " +
            "ADFMraidResizeProperties.width = properties.width; " +
            "} " +
            "if (properties['height'] !== undefined){ " +
            "ADFMraidResizeProperties.height = properties.height; " +
            "} " +
            "if (properties['customClosePosition'] !== undefined){ " +
            "ADFMraidResizeProperties.customClosePosition = properties.customClosePosition; " +
            "} " +
            "if (properties['offsetX'] !== undefined){ " +
            "ADFMraidResizeProperties.offsetX = properties.offsetX; " +
            "} " +
            "if (properties['offsetY'] !== undefined){ " +
            "ADFMraidResizeProperties.offsetY = properties.offsetY; " +
            "} " +
            "if (properties['allowOffscreen'] !== undefined){ " +
            "ADFMraidResizeProperties.allowOffscreen = properties.allowOffscreen; " +
            "} " +
            "var json = '{width:' + ADFMraidResizeProperties['width'] + ',height:' + ADFMraidResizeProperties['height'] + ',customClosePosition:\"' + ADFMraidResizeProperties['customClosePosition'] + '\",offsetX:' + ADFMraidResizeProperties['offsetX'] + ',offsetY:' + ADFMraidResizeProperties['offsetY'] + ',allowOffscreen:' + ADFMraidResizeProperties['allowOffscreen'] + '}'; " +
            "mraid.log('setResizeProperties', json); " +

            "ADFalconSDK.setResizeProperties(json); " +
            "}; " +
            "mraid.getResizeProperties = function(){ " +
            "mraid.log('getResizeProperties', ''); " +
            "return ADFMraidResizeProperties; " +
            "}; " +
            "mraid.useCustomClose = function(useCustomClose){ " +
            "mraid.log('useCustomClose', useCustomClose); " +
            "var property = { " +
            "useCustomClose : useCustomClose " +
            "}; " +
            "mraid.setExpandProperties(property); " +
            "}; " +
            "mraid.getOrientationProperties = function(){ " +
            "mraid.log('getOrientationProperties', ''); " +
            "return ADFMraidOrientationProperties; " +
            "}; " +
            "mraid.setOrientationProperties = function(properties){ " +
            "if (properties['allowOrientationChange'] !== undefined){ " +
            "ADFMraidOrientationProperties.allowOrientationChange = properties.allowOrientationChange; " +
            "} " +
            "if (properties['forceOrientation'] !== undefined){ " +
            "ADFMraidOrientationProperties.forceOrientation = properties.forceOrientation; " +
            "} " +
            "var json = '{allowOrientationChange:' + ADFMraidOrientationProperties['allowOrientationChange'] + ',forceOrientation:\"' + ADFMraidOrientationProperties['forceOrientation'] + '\"}'; " +
            "mraid.log('setOrientationProperties', json); " +
            "ADFalconSDK.setOrientationProperties(json); " +
            "}; " +
            "mraid.close = function(){ " +
            "mraid.log('close', ''); " +
            "ADFalconSDK.close(); " +
            "}; " +

            "mraid.fireTiltEvent = function(x, y, z){ " +
            "mraid.log('fireTiltEvent', 'x: ' + x + ', y: ' + y + ', z: ' + z); " +
            "try{ " +
            "ADFTiltProperties.x = x; " +
            "ADFTiltProperties.y = y; " +
            "ADFTiltProperties.z = z; " +
            "if(!ADFMraidEventKeyListenerVal['tiltChange'])return; " +
            "for(var i = 0; i < ADFMraidEventKeyListenerVal['tiltChange'].length; i++){ " +
            "listener = ADFMraidEventKeyListenerVal['tiltChange'][i]; " +
            "listener(x, y, z); " +
            "} " +
            "}catch(e){ " +
            "ADFalconSDK.stopTiltSensor(); " +
            "console.error('fireTiltEvent: ' + e); " +
            "} " +
            "}; " +

            "mraid.getTilt = function(){ " +
            "mraid.log('getTilt', ''); " +
            "return ADFTiltProperties; " +
            "}; " +

            "mraid.fireShakeEvent = function(){ " +
            "mraid.log('fireShakeEvent',''); " +
            "try{ " +
            "if(!ADFMraidEventKeyListenerVal['shake'])return; " +
            "for(var i = 0; i < ADFMraidEventKeyListenerVal['shake'].length; i++){ " +
            "listener = ADFMraidEventKeyListenerVal['shake'][i]; " +
            "listener(); " +
            "} " +
            "}catch(e){ " +
            "ADFalconSDK.stopTiltSensor(); " +
            "console.error('fireShakeEvent: ' + e); " +
            "} " +
            "}; " +

            "mraid.setShakeProperties = function(properties){ " +
            "ADFMraidShakeProperties = properties; " +
            "}; " +

            "mraid.getShakeProperties = function(){ " +
            "return ADFMraidShakeProperties; " +
            "}; " +

            "mraid.setIVideoTracking = function(tracking){ " +
            "mraid.log('setIVideoTracking', tracking); " +
            "if(ADFMraidIVideoTracking == tracking)return; " +

            "ADFMraidIVideoTracking = tracking; " +
            "if(!ADFMraidEventKeyListenerVal['ivideoTrackingChange'])return; " +
            "for(var i = 0; i < ADFMraidEventKeyListenerVal['ivideoTrackingChange'].length; i++){ " +
            "listener = ADFMraidEventKeyListenerVal['ivideoTrackingChange'][i]; " +
            "listener(ADFMraidIVideoTracking); " +
            "} " +
            "}; " +
            "mraid.getIVideoTracking = function(){ " +
            "mraid.log('getIVideoTracking', ADFMraidIVideoTracking); " +

            "return ADFMraidIVideoTracking; " +
            "}; " +

            "mraid.setIVideoTimeUpdate = function(position){ " +
            "if(ADFMraidIVideoTimeUpdate == position)return; " +
            "ADFMraidIVideoTimeUpdate = position; " +
            "if(!ADFMraidEventKeyListenerVal['ivideoTimeUpdateChange'])return; " +
            "for(var i = 0; i < ADFMraidEventKeyListenerVal['ivideoTimeUpdateChange'].length; i++){ " +
            "listener = ADFMraidEventKeyListenerVal['ivideoTimeUpdateChange'][i]; " +
            "listener(ADFMraidIVideoTimeUpdate); " +
            "} " +
            "}; " +
            "mraid.getIVideoCurrentPosition = function(){ " +
            "mraid.log('setIVideoTimeUpdate', ADFMraidIVideoTimeUpdate); " +

            "return ADFMraidIVideoTimeUpdate; " +
            "}; " +
            "mraid.playIVideo = function(url){ " +
            "mraid.log('playIVideo', url); " +

            "ADFalconSDK.playIVideo(url); " +
            "}; " +

            "mraid.pauseIVideo = function(){ " +
            "mraid.log('pauseIVideo', ''); " +
            "ADFalconSDK.pauseIVideo(); " +
            "}; " +
            "mraid.resumeIVideo = function(){ " +
            "mraid.log('resumeIVideo', ''); " +

            "ADFalconSDK.resumeIVideo(); " +
            "}; " +
            "mraid.closeIVideo = function(){ " +
            "mraid.log('closeIVideo', ''); " +

            "ADFalconSDK.closeIVideo(); " +
            "}; " +
            "mraid.seekIVideo = function(toPosition){ " +
            "mraid.log('seekIVideo', 'toPosition: ' + toPosition); " +

            "ADFalconSDK.seekIVideo(toPosition); " +
            "}; " +
            "mraid.muteIVideo = function(){ " +
            "mraid.log('muteIVideo', ''); " +

            "ADFalconSDK.muteIVideo(); " +
            "}; " +
            "mraid.unMuteIVideo = function(){ " +
            "mraid.log('unMuteIVideo', ''); " +

            "ADFalconSDK.unMuteIVideo(); " +

            "}; " +

            "mraid.setIVideoDuration = function(duration){ " +
            "mraid.log('setIVideoDuration', duration); " +

            "ADFMraidIVideoDuration = duration; " +
            "}; " +
            "mraid.getIVideoDuration = function(){ " +
            "mraid.log('getIVideoDuration', ADFMraidIVideoDuration); " +

            "return ADFMraidIVideoDuration; " +
            "}; " +
            "mraid.replayIVideo = function(){ " +
            "mraid.log('replayIVideo', ''); " +

            "ADFalconSDK.replayIVideo(); " +
            "};";

    /**
     * Shared setup run by enableZoom and disableZoom before their zoom flags. It turns on
     * JavaScript and automatic window opening, plus plugins and autoplay where the API level
     * allows. It hands downloads to a VIEW intent and sets up caching and storage. On API 21 and
     * later it also sets cookies and mixed content.
     */
    @SuppressLint("NewApi")
    private static void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // The ad markup and mraidScript both need JavaScript; without it the mraid object is never
        // defined.
        webSettings.setJavaScriptEnabled(true);
        // Lets script call window.open without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Plugin state is applied only below API 18 (JELLY_BEAN_MR2).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        // Enables the page's JavaScript geolocation API; the app's own location permission still
        // applies.
        webSettings.setGeolocationEnabled(true);

        // setMediaPlaybackRequiresUserGesture exists only from API 17; turning it off lets audio
        // and video start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Downloads are handed over to the system as a VIEW intent
        webView.setDownloadListener(new DownloadListener() {

            // Every download, whatever its MIME type or size, is opened with an ACTION_VIEW intent
            // on its URL. If no app handles it or startActivity throws, only the exception message
            // is logged and the download is dropped.
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    webView.getContext().startActivity(i);
                } catch (Exception ex) {
                    Logger.log(ex.getMessage());
                }
            }
        });

        // Cache and storage setup act on the same settings object fetched above.
        setupCache(webView, webSettings);

        // Third-party cookie and mixed-content controls exist only from API 21. Compatibility mode
        // lets an https page load some http content, such as images, while still blocking other
        // kinds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cMgr = CookieManager.getInstance();
            cMgr.acceptThirdPartyCookies(webView);
            cMgr.setAcceptThirdPartyCookies(webView, true);
            // CookieManager is a process-wide singleton, so this turns on cookie acceptance for
            // every WebView in the app, not just this one.
            cMgr.setAcceptCookie(true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * LOAD_DEFAULT follows the HTTP cache headers. The application cache lives in the app's cache
     * directory, which is created if missing. DOM storage enables localStorage and sessionStorage
     * for the page.
     */
    private static void setupCache(WebView webView, WebSettings webSettings) {
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // getCacheDir is app-private, and the system may clear it when storage runs low, so cached
        // content can vanish between runs.
        File dir = webView.getContext().getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        webSettings.setAppCachePath(dir.getPath());
    }

    /**
     * Runs the full configureWebView setup, then turns off zoom and the wide viewport so the page
     * lays out at the view's own width. Any exception is logged and skips the remaining steps,
     * leaving the WebView partly configured.
     */
    public static void disableZoom(WebView webView) {
        try {
            configureWebView(webView);
            WebSettings webSettings = webView.getSettings();
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);
            webSettings.setUseWideViewPort(false);
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    /**
     * Same shared setup, then enables pinch and built-in zoom controls. Wide viewport with
     * overview mode lays the page out at its own viewport width and starts it zoomed out to fit
     * the view. An exception is logged and the rest is skipped.
     */
    public static void enableZoom(final WebView webView) {
        try {
            configureWebView(webView);
            WebSettings webSettings = webView.getSettings();
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    /**
     * Best-effort call of WebView.onResume found by reflection; a null view does nothing, and any
     * lookup or invocation failure is swallowed, so the caller gets no signal either way.
     */
    public static void resumeWebView(final WebView webView) {
        if (webView != null) {
            try {
                // getDeclaredMethod finds only methods declared on WebView itself, and the lookup
                // is repeated on every call.
                Method m = WebView.class.getDeclaredMethod("onResume");
                m.invoke(webView);
            } catch (Exception e) {
            } // ignore
        }
    }

    /**
     * Mirror of resumeWebView for onPause. WebView.onPause pauses the view's own processing, such
     * as animations and geolocation, but not JavaScript timers, which need pauseTimers.
     */
    public static void pauseWebView(final WebView webView) {
        if (webView != null) {
            try {
                Method m = WebView.class.getDeclaredMethod("onPause");
                m.invoke(webView);
            } catch (Exception e) {
            } // ignore
        }
    }

}
