/*
 * Saved view state that adds a map of string-keyed Bundles on top of the parent AbsSavedState, so
 * several parts of a view can store their own state under separate keys. writeToParcel writes the
 * parent state first, then the entry count, all keys and all Bundles. The private Parcel
 * constructor reads them back in that same order and pairs keys with Bundles by index. CREATOR is
 * a ClassLoaderCreator so the parent state can be read with a given class loader.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import androidx.customview.view.AbsSavedState;

/**
 * Saved state that carries a map of named bundles on top of its parent state.
 */
public class ExtendableSavedState extends AbsSavedState {
    /**
     * The one-argument form passes a null loader, leaving class loader choice to AbsSavedState.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                public ExtendableSavedState createFromParcel(Parcel in) {
                    return new ExtendableSavedState(in, null);
                }

                public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
                    return new ExtendableSavedState(in, loader);
                }

                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };

    /**
     * Final and never reassigned; callers add or read entries directly on this map.
     */
    public final SimpleArrayMap<String, Bundle> states;

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states="
                + states
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state goes first because the Parcel constructor calls super(in, loader) before
        // reading anything of its own.
        super.writeToParcel(dest, flags);
        int size = states.size();
        // The count is written ahead of the arrays so the reader can size its arrays before
        // readStringArray and readTypedArray, which both need arrays of exactly the written
        // length.
        dest.writeInt(size);
        String[] keys = new String[size];
        Bundle[] bundles = new Bundle[size];
        // Keys and Bundles are copied into parallel arrays by index; with two entries, keys[1] and
        // bundles[1] come from the same entry, so the reader can rebuild each pair from matching
        // positions.
        for (int i = 0; i < size; i++) {
            keys[i] = states.keyAt(i);
            bundles[i] = states.valueAt(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(bundles, 0);
    }

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new SimpleArrayMap<>();
    }

    private ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        int size = in.readInt();
        String[] keys = new String[size];
        in.readStringArray(keys);
        Bundle[] bundles = new Bundle[size];
        in.readTypedArray(bundles, Bundle.CREATOR);

        // The map is sized up front to the entry count; the keys come from a map, so none repeat
        // and each put adds a new entry.
        this.states = new SimpleArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            this.states.put(keys[i], bundles[i]);
        }
    }
}
