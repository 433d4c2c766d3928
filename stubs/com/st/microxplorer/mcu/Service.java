// Stand-in for the host application's class Service: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

/**
 * A system IP of the MCU (GPIO, PWR, TAMP, EXTI, ...).
 */
public class Service extends IP {
}
