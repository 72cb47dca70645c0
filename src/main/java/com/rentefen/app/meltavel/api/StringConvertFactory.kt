package com.rentefen.app.meltavel.api

import retrofit2.Converter
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * 字符串转换：回复体原样作为 String 交给调用方（retrofit 的 scalars 转换器）
 */
object StringConvertFactory {
    fun create(): Converter.Factory = ScalarsConverterFactory.create()
}
