package com.google.android.gms.analytics.ecommerce;

/** Stand-in for the Google Analytics SDK's Product. */
public class Product
{
	public String name;
	public double price;

	public Product setName(String name) { this.name = name; return this; }

	public Product setPrice(double price) { this.price = price; return this; }
}
