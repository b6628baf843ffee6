// Stand-in for the script engine client library (com.zalrezo.mobileanjian.ipc): description of a script run.
package com.zalrezo.mobileanjian.ipc.stuff;

public class Script4Run {

    public final String lcPath;
    public final String atcPath;
    public final String cfgPath;
    public int trialTime;
    public long encryptKey;
    public String appId;
    public String username;
    public boolean encrypt;
    public int duration;

    public Script4Run(String lcPath, String atcPath, String cfgPath) {
        this.lcPath = lcPath;
        this.atcPath = atcPath;
        this.cfgPath = cfgPath;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
