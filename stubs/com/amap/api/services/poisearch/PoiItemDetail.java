// Plain stand-in for AMap's PoiItemDetail: only named by the detail callback, which the stand-in never answers.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
