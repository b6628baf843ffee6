// Stand-in for the script engine client library (com.zalrezo.mobileanjian.ipc.uip.UipHelper): only its type is used.
package com.zalrezo.mobileanjian.ipc.uip;

public class UipHelper {
}
