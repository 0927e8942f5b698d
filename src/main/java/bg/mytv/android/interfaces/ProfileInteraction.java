/*
 * Callbacks for selecting or editing a profile by position, or adding one.
 */
package bg.mytv.android.interfaces;

public interface ProfileInteraction {
    void profileSelected(int position);
    void profileEditSelected(int position);
    void addNewProfileSelected();
}
