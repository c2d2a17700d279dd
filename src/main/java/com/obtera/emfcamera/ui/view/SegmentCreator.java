/*
 * Rebuilds GaugeView.Segment objects from a Parcel through the Segment(Parcel) constructor and
 * allocates Segment arrays. The raw-typed createFromParcel and newArray delegate to these typed
 * helpers.
 */
package com.obtera.emfcamera.ui.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SegmentCreator implements Parcelable.Creator {

    public GaugeView.Segment createSegment(Parcel parcel)
    {
        return new GaugeView.Segment(parcel);
    }

    public GaugeView.Segment[] newSegmentArray(int i)
    {
        return new GaugeView.Segment[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createSegment(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newSegmentArray(i);
    }
}
