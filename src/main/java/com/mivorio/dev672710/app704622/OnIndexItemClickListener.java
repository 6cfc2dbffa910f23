/*
 * Callback that receives the position of a clicked item as a single int.
 */
package com.mivorio.dev672710.app704622;

public interface OnIndexItemClickListener {
    void onItemClick(int position);
}
