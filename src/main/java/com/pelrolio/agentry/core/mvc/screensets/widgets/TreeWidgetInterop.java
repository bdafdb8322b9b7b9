/*
 * Adds tree navigation to a list widget's Java side by forwarding each TreeWidgetModelController
 * call to a private native that takes the native object reference last. Every method opens a
 * native call and ends it in a finally block. If the core has cleared its reference, the method
 * returns 0, an empty string, false or nothing instead of calling the native. Rows are the
 * children of the node selected last, so selectNodeForRow, selectParentNode and resetToSelection
 * change which rows the list reports next.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

/**
 * Java side of a tree widget: a list whose rows are the children of the node selected last.
 */
public class TreeWidgetInterop extends ListWidgetInterop implements TreeWidgetModelController {

	/**
	 * @param interop A {@link DetailScreenBaseInterop} instance managing the parent detail screen
	 * @param viewClass The {@link ListWidgetView} class to instantiate
	 */
	public TreeWidgetInterop(DetailScreenBaseInterop interop, Class<? extends ListWidgetView> viewClass) {
		super(interop, viewClass);
	}

	@Override
	public String getCaption() {
		// The finally block ends the call even on the early return below, so each
		// beginNativeMethodCall is matched by exactly one endNativeMethodCall.
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getCaption(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String doneButtonText() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return doneButtonText(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String cancelButtonText() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return cancelButtonText(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public int getNodeSelectionDepth() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// A released object reports depth 0, so a loop over depths 0 to depth minus 1
				// makes no call to getDisplayStringForNodeAtDepth.
				return 0;
			}
			return getNodeSelectionDepth(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getDisplayStringForNodeAtDepth(int depth) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			// The depth goes first and the reference last, as in every native of this class.
			return getDisplayStringForNodeAtDepth(depth, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public int getChildrenCountForRow(int row) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// A released object reports no children for any row.
				return 0;
			}
			return getChildrenCountForRow(row, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public void selectNodeForRow(int row) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// Navigation does nothing once the object is released, and the native selection is
				// not touched.
				return;
			}
			selectNodeForRow(row, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public void selectParentNode() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return;
			}
			selectParentNode(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public void resetToSelection() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return;
			}
			resetToSelection(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public boolean getAllowsScanButton() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// A released object reports that no scan button is allowed.
				return false;
			}
			return getAllowsScanButton(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public void scanButtonClicked() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return;
			}
			scanButtonClicked(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/*
	 * Natives backing the methods above; the native object reference is the last parameter.
	 */
	private native String getCaption(long reference);
	/**
	 * Each native here is reached only from its matching public method above, after the reference
	 * was found non-zero inside an open call.
	 */
	private native String doneButtonText(long reference);
	private native String cancelButtonText(long reference);
	private native int getNodeSelectionDepth(long reference);
	private native String getDisplayStringForNodeAtDepth(int depth, long reference);
	private native int getChildrenCountForRow(int row, long reference);
	private native void selectNodeForRow(int row, long reference);
	private native void selectParentNode(long reference);
	private native void resetToSelection(long reference);
	private native boolean getAllowsScanButton(long reference);
	private native void scanButtonClicked(long reference);

}
