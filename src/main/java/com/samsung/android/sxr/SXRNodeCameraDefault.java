/*
 * Makes this camera refuse event 1 by throwing a RuntimeException, and ignores every other event.
 */
package com.samsung.android.sxr;

final class SXRNodeCameraDefault extends SXRNodeCamera
{
	protected void onEvent(int event)
	{
		switch (event)
		{
		case 1:
			throw new RuntimeException("Can not remove the default camera");
		}
	}
}
