// Stand-in for StarBarcode's com.kdp.starbarcode.core.BarCodeType (kangdp/StarBarcode): which kinds
// of code the scanner looks for. Same constants in the same order (the app picks one by index).
package com.kdp.starbarcode.core;

public enum BarCodeType {
    ALL,
    ONE_D_CODE,
    TWO_D_CODE,
    QR_CODE,
    CODE_128,
    CUSTOME
}
