/* Stand-in for ConvenientBanner's holder factory (the library is not served by any registry). */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<H> {
	H createHolder();
}
