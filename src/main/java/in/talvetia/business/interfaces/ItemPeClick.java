/*
 * Declares one callback that receives the position index of a clicked item.
 */
package in.talvetia.business.interfaces;

public interface ItemPeClick {
    void onItemClick(int position);
}
