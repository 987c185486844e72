// Stand-in for the ads SDK (not served): the shown ad's description that ApplicationGlobal.sendAdImpression reports.
package com.dorlavan.shared_lib.ads;

public class AdInfo
{
	private final String id;

	public AdInfo(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}
}
