// Replacement for XCL-Charts (not served by a registry): own small code written from this project's
// callers. Turns a data value into the label drawn beside its point.
package org.xclcharts.common;

public interface IFormatterDoubleCallBack {
	String doubleFormatter(Double value);
}
