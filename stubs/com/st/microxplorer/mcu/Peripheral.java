// Stand-in for the host application's class Peripheral: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

/**
 * An IP with modes that put signals on pins (USART, I2C, SPI, ...).
 */
public class Peripheral extends IP {
}
