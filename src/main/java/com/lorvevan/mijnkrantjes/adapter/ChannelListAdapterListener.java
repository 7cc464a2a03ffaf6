/*
 * Callback an adapter uses to ask its owner to refresh the list.
 */
package com.lorvevan.mijnkrantjes.adapter;

public interface ChannelListAdapterListener
{
	void refreshList(Boolean result);
}
