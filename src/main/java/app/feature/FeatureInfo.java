/*
 * Holds a feature name with a version, where the version read by callers is the long field unless
 * it is -1, in which case the deprecated int fallback stands in. getVersion is the single place
 * that picks between the two. equals, hashCode, toString and writeToParcel all use it, so two
 * objects agree whenever their names and effective versions match.
 */
package app.feature;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class FeatureInfo extends AbstractSafeParcelable {

    @RecentlyNonNull
    public static final Parcelable.Creator<FeatureInfo> CREATOR = new FeatureInfoCreator();
    private final String name;
    @Deprecated
    private final int fallbackVersion;
    private final long version;

    public FeatureInfo(@RecentlyNonNull String str, int i, long j) {
        this.name = str;
        this.fallbackVersion = i;
        this.version = j;
    }

    public FeatureInfo(@RecentlyNonNull String str, long j) {
        this.name = str;
        this.version = j;
        // No fallback exists here, so a version of -1 passed to this constructor is reported as
        // -1.
        this.fallbackVersion = -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof FeatureInfo)) {
            return false;
        }
        FeatureInfo featureInfo = (FeatureInfo) obj;
        // Names match when both are null or equal, and the versions are compared after the
        // fallback is resolved. The raw fallbackVersion field is otherwise ignored.
        return ((getName() != null && getName().equals(featureInfo.getName())) || (getName() == null && featureInfo.getName() == null)) && getVersion() == featureInfo.getVersion();

    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(getName(), Long.valueOf(getVersion()));
    }

    @RecentlyNonNull
    @Override
    public final String toString() {
        Objects.ToStringHelper toStringHelper = Objects.toStringHelper(this);
        toStringHelper.add("name", getName());
        toStringHelper.add("version", Long.valueOf(getVersion()));
        return toStringHelper.toString();
    }

    @RecentlyNonNull
    public String getName() {
        return this.name;
    }

    public long getVersion() {
        // For example, FeatureInfo("x", 3, -1) reports 3, while FeatureInfo("x", 5L) reports 5.
        return this.version == -1 ? (long) this.fallbackVersion : this.version;
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, getName(), false);
        // Field 2 carries the raw fallback, while field 3 carries the resolved version, so a -1
        // version with a fallback of 3 is written as 3.
        SafeParcelWriter.writeInt(parcel, 2, this.fallbackVersion);
        SafeParcelWriter.writeLong(parcel, 3, getVersion());
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
