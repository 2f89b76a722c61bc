// Replacement for XCL-Charts (not served by a registry): own small code written from this project's
// callers. Turns an axis value, given as text, into the tick label drawn for it.
package org.xclcharts.common;

public interface IFormatterTextCallBack {
	String textFormatter(String value);
}
