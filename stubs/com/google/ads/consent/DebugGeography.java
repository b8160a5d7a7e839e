// Stand-in for the consent library (com.google.ads.consent), which no registry here serves.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
