/*
 * Carries a list of parcelables through a Parcel. The list side records the class name of its
 * first element, and the parcel side reloads that class to find its creator before reading the
 * typed list back.
 */
package com.getui.gtc.dim.util;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

// Wraps a list of parcelables together with the class name of its elements.
final class ParcelableList implements Parcelable {

  public static final Creator<ParcelableList> CREATOR = new Creator<ParcelableList>() {
    @Override
    public final ParcelableList createFromParcel(Parcel in) {
      return new ParcelableList(in);
    }

    @Override
    public final ParcelableList[] newArray(int size) {
      return new ParcelableList[size];
    }
  };
  private String className;
  List<Parcelable> items;

  /**
   * Reads in the order writeToParcel wrote: the class name string, then the typed list. Any
   * failure is only logged, leaving items null or incomplete.
   */
  protected ParcelableList(Parcel in) {
    try {
      className = in.readString();
      Class<?> aClass = Class.forName(className);
      Field field = aClass.getDeclaredField(StringDecoder._se_v1("").intern());
      field.setAccessible(true);
      items = new ArrayList<>();
      Creator<?> creator = (Creator<?>) field.get(null);
      in.readTypedList(items, (Creator<Parcelable>) creator);
    } catch (Throwable throwable) {
      Log2.warn(throwable);
    }
  }

  /**
   * The element class comes from the first item alone, so an empty list throws inside the try,
   * className stays null, and writeToParcel then writes a null string.
   */
  public ParcelableList(List<Parcelable> items) {
    try {
      this.items = items;
      this.className = items.get(0)
          .getClass()
          .getName();
    } catch (Throwable throwable) {
      Log2.warn(throwable);
    }
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeString(className);
    dest.writeTypedList(items);
  }
}
