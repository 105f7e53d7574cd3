// Stand-in for the Amazon Mobile Ads SDK, which no registry serves (see README).
package com.amazon.device.ads;

public class AdProperties {
}
