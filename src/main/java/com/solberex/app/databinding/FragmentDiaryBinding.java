/*
 * Collects the diary screen's views into one object under a ScrollView root: month navigation
 * buttons, a MaterialCardView, a calendar GridView, a LinearLayout for notices and two TextViews.
 * Callers obtain it from inflate, which builds R.layout.fragment_diary, or from bind on an
 * existing tree. bind resolves seven ids one by one, in the order the fields are listed, and
 * constructs the binding only when every lookup succeeds. The first failure ends the method with a
 * NullPointerException naming that id.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.solberex.app.R;

public final class FragmentDiaryBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnNextMonth;

  @NonNull
  public final Button btnPrevMonth;

  /**
   * Typed as the Material components card class, so the view at card_latest_notice must be that
   * class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MaterialCardView cardLatestNotice;

  @NonNull
  public final GridView gvCalendar;

  @NonNull
  public final LinearLayout llNoticeList;

  @NonNull
  public final TextView tvDailySentence;

  @NonNull
  public final TextView tvMonthTitle;

  private FragmentDiaryBinding(@NonNull ScrollView rootView, @NonNull Button btnNextMonth,
      @NonNull Button btnPrevMonth, @NonNull MaterialCardView cardLatestNotice,
      @NonNull GridView gvCalendar, @NonNull LinearLayout llNoticeList,
      @NonNull TextView tvDailySentence, @NonNull TextView tvMonthTitle) {
    this.rootView = rootView;
    this.btnNextMonth = btnNextMonth;
    this.btnPrevMonth = btnPrevMonth;
    this.cardLatestNotice = cardLatestNotice;
    this.gvCalendar = gvCalendar;
    this.llNoticeList = llNoticeList;
    this.tvDailySentence = tvDailySentence;
    this.tvMonthTitle = tvMonthTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so no parent layout parameters are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_diary, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true. The root is added before
      // bind runs, so if bind then throws, the root stays attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiaryBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id so it can be reported below.
    int id;
    // A break leaves only this labeled block, skipping the return and continuing at the
    // resource-name lookup below.
    missingId: {
      id = R.id.btn_next_month;
      Button btnNextMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnNextMonth == null) {
        break missingId;
      }

      id = R.id.btn_prev_month;
      Button btnPrevMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevMonth == null) {
        break missingId;
      }

      id = R.id.card_latest_notice;
      MaterialCardView cardLatestNotice = ViewBindings.findChildViewById(rootView, id);
      if (cardLatestNotice == null) {
        break missingId;
      }

      id = R.id.gv_calendar;
      // The GridView lookup runs only after btn_next_month, btn_prev_month and card_latest_notice
      // have all been found.
      GridView gvCalendar = ViewBindings.findChildViewById(rootView, id);
      if (gvCalendar == null) {
        break missingId;
      }

      id = R.id.ll_notice_list;
      LinearLayout llNoticeList = ViewBindings.findChildViewById(rootView, id);
      if (llNoticeList == null) {
        break missingId;
      }

      id = R.id.tv_daily_sentence;
      TextView tvDailySentence = ViewBindings.findChildViewById(rootView, id);
      if (tvDailySentence == null) {
        break missingId;
      }

      id = R.id.tv_month_title;
      TextView tvMonthTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthTitle == null) {
        break missingId;
      }

      // btnNextMonth and btnPrevMonth share a type, as do the two TextViews. Swapping those
      // arguments here would still compile but would put the views on the wrong fields.
      return new FragmentDiaryBinding((ScrollView) rootView, btnNextMonth, btnPrevMonth,
          cardLatestNotice, gvCalendar, llNoticeList, tvDailySentence, tvMonthTitle);
    }
    // If, say, only tv_month_title is missing, six lookups succeed and id is left at
    // R.id.tv_month_title for this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
