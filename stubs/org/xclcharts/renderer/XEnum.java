// Replacement for XCL-Charts (not served by a registry): own small code written from this project's
// callers. The styles a chart, its data and its anchors can take.
package org.xclcharts.renderer;

public class XEnum {

	/** How an anchor marks a data point: a circle or square on it, or a line down or to the right. */
	public enum AnchorStyle { CIRCLE, RECT, TOBOTTOM, TORIGHT }

	/** Points of a line are joined by straight segments. */
	public enum CrurveLineStyle { BEELINE }

	/** Whether a shape is filled or only outlined. */
	public enum DataAreaStyle { FILL, STROKE }

	/** Whether the points of a line get a dot with its value. */
	public enum DotStyle { DOT, HIDE }

	/** The tool tip is a box with rounded corners. */
	public enum DyInfoStyle { CAPRECT }
}
