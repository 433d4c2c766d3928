// Stand-in for the host application's class RCCService: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

public class RCCService extends IP {
}
