/*
 * Holds the STM32MP2 column layout of the RIF feature table. getColumn checks the MCU family on
 * every call and shifts indexes for STM32N6.
 */
package com.st.microxplorer.plugins.rifAwareIps.rifUi;

import com.st.microxplorer.mxsystem.MxSystem;

/**
 * Provides the column indexes of the IP TableModel of RIF View, remapped for STM32N6
 */
public enum RifAwareEnums {
    FeatureNameColumn(0),
    FeatureIDColumn(1),
    FeatureCIDColumn(2),
    FeatureSecureColumn(3),
    FeaturePrivelegeColumn(4),
    FeatureLockColumn(5),
    FeatureSysModeColumn(6);

    private int column;

    private RifAwareEnums(int val) {
        this.column = val;
    }

    public int getColumn() {
        // STM32N6 lacks the ID and CID columns, so indexes 3–6 move down by two. Indexes 0–2 are
        // returned unchanged.
        if (MxSystem.getMxMcu().getFamily().contains("STM32N6")) {

            switch (column) {
                case 3:
                    return 1;
                case 4:
                    return 2;
                case 5:
                    return 3;
                case 6:
                    return 4;
                default:
                    break;

            }
        }
        return column;
    }

}
