/*
 * Builds one string that identifies the device's system build, which ROMUtil.getRomModel exposes.
 * getRomModel runs a fixed chain of vendor checks, most of them reading Build fields or system
 * properties, and returns the formatted version of the first match; if nothing matches it falls
 * back to Build.DISPLAY. Every property read goes through getSystemProperty, which starts one
 * getprop process per call, so a single getRomModel call may start several processes. The only
 * state is the miui flag, set once in the constructor.
 */
package com.bytedance.frameworks.gpm.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

class ROMModel {
    private final String SEPARATOR = "_";

    private final String MIUI = "miui";
    private final String EMUI = "emotionui";
    private final String FLYME = "flyme";
    private final String COLOROS = "coloros";

    private final String RUNTIME_MIUI = "ro.miui.ui.version.name";
    private final String RUNTIME_OPPO = "ro.build.version.opporom";

    private final String EUI = "eui";

    private final String MODEL_LETV = "ro.letv.release.version";//乐视

    private final CharSequence SONY = "sony";

    private final CharSequence AMIGO = "amigo";

    private final CharSequence FUNTOUCHOS = "funtouch";
    private final String FUNTOUCH_OS_VERSION = "ro.vivo.os.build.display.id";
    private final String FOUTOUCH_OS_SOFTWARE_VERSION = "ro.vivo.product.version";

    private final String KEY_360OS = "ro.build.uiversion";

    private boolean miui = false;

    /**
     * The miui branch is detected once, by whether the class miui.os.Build can be loaded; a
     * ClassNotFoundException or any other Exception leaves miui false.
     */
    ROMModel() {
        try {
            Class.forName("miui.os.Build");
            miui = true;
        } catch (Exception e) {

        }
    }

    /**
     * Order matters: the first check that matches wins, so a device that passes several checks
     * reports only the earliest one. The emui and eui steps count as matched when their version
     * getter returns a non-empty string, not through a separate predicate.
     */
    String getRomModel() {
        if (isMiui()) {
            return getMiuiVersion();
        } else if (isFlyme()) {
            return getFlymeVersion();
        } else if (isColorOS()) {
            return getColorOsVersion();
        } else {
            String info = getEmuiVersion();
            if (!TextUtils.isEmpty(info)) {
                return info;
            }
            else {
                if(isFunTouchOS()) {
                    return getFuntouchOSVersion();
                } else {
                    if(isAmigo()) {
                        return getAmigoVersion();
                    } else {
                        if (is360OS()){
                            return get360OSVersion();
                        }else{
                            info = getEuiVersion();
                            if (!TextUtils.isEmpty(info)) {
                                return info;
                            } else {
                                return android.os.Build.DISPLAY;
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isMiui() {
        return miui;
    }

    private String getMiuiVersion() {
        String version = "";
        if (isMiui()) {
            String miuiVersion = getSystemProperty(RUNTIME_MIUI);
            // For example, a property value V12 and an INCREMENTAL of 9.1 give miui_V12_9.1; a
            // missing property leaves the middle part empty, giving miui__9.1.
            version = MIUI + SEPARATOR + miuiVersion + SEPARATOR + Build.VERSION.INCREMENTAL;
        }
        return version;
    }

    private boolean isFlyme() {
        String property = android.os.Build.DISPLAY;
        // The match is case-sensitive: DISPLAY must contain "Flyme" with that capitalisation,
        // while the USER fallback needs an exact lowercase match.
        if (property.contains("Flyme")) {
            return true;
        }
        if(android.os.Build.USER.equals("flyme"))
            return true;
        return false;
    }

    private String getFlymeVersion() {
        return Build.DISPLAY;
    }

    private String getEmuiVersion() {
        String emuiInfo = getEmuiInfo();
        // getSystemProperty returns "" instead of null for a missing property or an error, so
        // toLowerCase never sees null here; "" never contains the marker, so the method returns ""
        // and getRomModel moves on to the next check.
        String lowerCaseEmuiInfo = emuiInfo.toLowerCase(Locale.getDefault());
        if (lowerCaseEmuiInfo.contains(EMUI)) {
            return emuiInfo + "_" + Build.DISPLAY;
        } else {
            return "";
        }
    }

    private String getEmuiInfo() {
        return getSystemProperty("ro.build.version.emui");
    }

    private boolean is360OS(){
        // MANUFACTURER and BRAND are joined so that a marker in either field matches after
        // lowercasing.
        String brand = android.os.Build.MANUFACTURER+android.os.Build.BRAND;
        brand = brand.toLowerCase(Locale.getDefault());
        if (brand.contains("360")||brand.contains("qiku")){
            return true;
        }else{
            return false;
        }
    }
    private String get360OSVersion() {
        return getSystemProperty(KEY_360OS) + "_" + Build.DISPLAY;

    }

    private boolean isFunTouchOS(){
        String funtouchinfo= getSystemProperty(FUNTOUCH_OS_VERSION);
        funtouchinfo = funtouchinfo.toLowerCase(Locale.getDefault());
        if(funtouchinfo.contains(FUNTOUCHOS)){
            return true;
        }
        else{
            return false;
        }
    }

    private String getFuntouchOSVersion() {
        // FUNTOUCH_OS_VERSION is read again even though isFunTouchOS already read it, so each call
        // here starts two more getprop processes.
        return getSystemProperty(FUNTOUCH_OS_VERSION) + "_" + getSystemProperty(FOUTOUCH_OS_SOFTWARE_VERSION);
    }

    private boolean isAmigo() {
        return android.os.Build.DISPLAY.toLowerCase(Locale.getDefault()).contains(AMIGO);
    }

    private String getAmigoVersion() {
        return android.os.Build.DISPLAY + "_" + getSystemProperty("ro.gn.sv.version");
    }

    private boolean isEui() {
        String eui = getSystemProperty(MODEL_LETV);
        // Any non-empty value of the release property marks the device, whatever its content.
        if (!TextUtils.isEmpty(eui)) {
            return true;
        } else {
            return false;
        }
    }

    private String getEuiVersion() {
        if (isEui()) {
            return EUI + SEPARATOR + getSystemProperty(MODEL_LETV)
                    + SEPARATOR + Build.DISPLAY;
        }
        return "";
    }

    private boolean isSony() {
        String info = android.os.Build.BRAND + android.os.Build.MANUFACTURER;
        info = info.toLowerCase(Locale.getDefault());
        if (info.contains(SONY)) {
            return true;
        }
        return false;
    }

    private boolean isColorOS() {
        String info = android.os.Build.MANUFACTURER;
        // Only MANUFACTURER is checked here, unlike is360OS, which also looks at BRAND.
        if (info.toLowerCase(Locale.getDefault()).contains("oppo")) {
            return true;
        }
        return false;
    }

    private String getColorOsVersion() {
        if (isColorOS()) {
            return COLOROS + SEPARATOR +
                    getSystemProperty(RUNTIME_OPPO) + SEPARATOR + Build.DISPLAY;
        }
        return "";
    }

    /**
     * Reads one property by running "getprop" and returning only the first line of its output. Any
     * exception, and a process with no output, yields "".
     */
    private String getSystemProperty(String propName) {
        String line = "";
        BufferedReader input = null;
        InputStreamReader in = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            in = new InputStreamReader(p.getInputStream());
            input = new BufferedReader(in); //获取输入流
            line = input.readLine();
            // Returning from inside try still runs finally, so the process is destroyed and both
            // streams are closed on success as well as on error.
            return line != null ? line : "";
        } catch (Exception ex) {
            line = "";
        } finally {
            if (p != null) {
                p.destroy();
            }
            CommonUtil.closeSteam(input);
            CommonUtil.closeSteam(in);
        }
        return line;
    }

}
