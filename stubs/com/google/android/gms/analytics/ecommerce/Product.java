// Stand-in for Google Analytics for Android (not served): an e-commerce product added to a hit; it keeps nothing.
package com.google.android.gms.analytics.ecommerce;

public class Product
{
	public Product setId(String id)
	{
		return this;
	}

	public Product setName(String name)
	{
		return this;
	}

	public Product setBrand(String brand)
	{
		return this;
	}

	public Product setPrice(double price)
	{
		return this;
	}

	public Product setQuantity(int quantity)
	{
		return this;
	}
}
