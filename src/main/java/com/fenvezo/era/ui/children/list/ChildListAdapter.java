/*
 * RecyclerView adapter that shows each child's profile image and a name-with-age label, with the
 * age computed against the date captured when the adapter is built. Each ChildViewHolder keeps the
 * child and position from its last bind, and its click listeners use them. A row tap posts a
 * ChildPositionEvent on the EventBus unless the child is already selected, a long press posts a
 * ChildEvent, and the edit label opens Navigator.editChild.
 */
package com.fenvezo.era.ui.children.list;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Child;
import com.fenvezo.era.event.ChildListEvents;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.helper.ImageLoader;
import com.fenvezo.era.util2.DateUtils;
import com.fenvezo.era.util2.Navigator;
import com.fenvezo.era.view.ProfileView;

import java.util.ArrayList;
import java.util.Calendar;

public class ChildListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private LayoutInflater inflater;
  private ArrayList<Child> children;

  // Current Date for Age calculation
  private int currentYear;
  /**
   * These are read once in the constructor, so an adapter kept alive past a day change keeps
   * computing ages against the earlier date.
   */
  private int currentMonth;
  private int currentDay;

  public ChildListAdapter(Context context) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);

    // Current date
    final Calendar c = Calendar.getInstance();
    this.currentYear = c.get(Calendar.YEAR);
    // Calendar.MONTH counts January as 0, so adding one gives the 1 to 12 scale that calculateAge
    // compares against.
    this.currentMonth = c.get(Calendar.MONTH) + 1;
    this.currentDay = c.get(Calendar.DAY_OF_MONTH);
  }

  @Override public int getItemCount() {
    // This returns 0 until setChildren has been given a non-null list.
    return (children != null) ? children.size() : 0;
  }

  /**
   * The cast holds because onCreateViewHolder only ever creates ChildViewHolder instances.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((ChildViewHolder) holder).bind(children.get(position), position);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.child_list_item, parent, false);
    return new ChildViewHolder(view);
  }

  /**
   * Sets the children shown by this adapter.
   */
  public void setChildren(ArrayList<Child> children) {
    // The reference is stored as given, and no notify call is made, so the caller must refresh the
    // RecyclerView itself.
    this.children = children;
  }

  private class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View rootView;
    private ProfileView profileImage;
    private AppCompatTextView nameAgeText;
    private AppCompatTextView editButton;

    private Child child;
    private int position;

    public ChildViewHolder(View rootView) {
      super(rootView);
      this.rootView = rootView;
      this.profileImage = (ProfileView) rootView.findViewById(R.id.iv_child_profile);
      this.nameAgeText = (AppCompatTextView) rootView.findViewById(R.id.tv_child_name_age);
      this.editButton = (AppCompatTextView) rootView.findViewById(R.id.tv_child_edit);

      this.editButton.setOnClickListener(this);
      this.rootView.setOnClickListener(this);

      // Returning true marks the long press as handled, so the row's ordinary click listener does
      // not also fire.
      rootView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
          EventBus.post(new ChildListEvents.ChildEvent(child));
          return true;
        }
      });
    }

    /**
     * Calculates age of the current child.
     *
     * @return age.
     */
    private int calculateAge() {
      // birth_date is split into year, month and day strings by DateUtils, and Integer.parseInt
      // throws NumberFormatException if any part is not numeric.
      int year = Integer.parseInt(DateUtils.getYearFromDate(child.birth_date));
      int month = Integer.parseInt(DateUtils.getMonthFromDate(child.birth_date));
      int day = Integer.parseInt(DateUtils.getDayFromDate(child.birth_date));

      // Calculate age
      int age = currentYear - year;
      // If currentYear minus year is 7 and the birth month is 9 while currentMonth is 4, the
      // birthday is still ahead and the age becomes 6. With equal months, birth day 20 against
      // currentDay 15 also gives 6.
      if (month > currentMonth) {
        age--;
      } else if (month == currentMonth) {
        if (day > currentDay) {
          age--;
        }
      }
      return age;
    }

    /**
     * Binds the given Child
     * values to the item view elements.
     *
     * @param child Child values to bind.
     */
    public void bind(Child child, int position) {
      this.child = child;
      this.position = position;

      ImageLoader.load(context, profileImage, child.profile_image, R.drawable.ic_child_image_default);
      nameAgeText.setText(context.getString(R.string.user_child_name_age, child.name, calculateAge()));

      // Set different view for a selected item
      rootView.setBackgroundResource(child.selected ? R.color.user_child_selected_bg : R.drawable.default_ripple);
    }

    @Override public void onClick(View view) {
      int id = view.getId();
      switch (id) {
        case R.id.tv_child_edit:
          // The adapter's context must be an Activity here, otherwise this cast throws.
          Navigator.editChild((Activity) context, child, true);
          break;

        // This case matches only if the layout's root view carries the id root_child_item.
        case R.id.root_child_item:
          // Tapping the child that is already selected posts nothing.
          if (!child.selected) {
            EventBus.post(new ChildListEvents.ChildPositionEvent(child, position));
          }
          break;
      }
    }
  }
}
