/*
 * Holds one rental order result as an immutable value: a success flag, two message strings, and
 * the order's payment, item, rental period, name, season, show and genre details.
 */
package com.pelmebex.api.domain.models

/**
 * Every property is non-null with no default, so each must be passed. All but success are strings,
 * including price, rental dates and the radio flags, so readers parse them.
 */
data class RentalOrderModel(
    val success:               Boolean,
    val errorMessage:          String,
    val successMessage:        String,
    val rentalOrderId:         String,
    val countryCode:           String,
    val price:                 String,
    val currency:              String,
    val correlatorId:          String,
    val paymentGateway:        String,
    val paymentMethod:         String,
    val rentalProductId:       String,
    val rentalItemId:          String,
    val itemId:                String,
    val itemType:              String,
    val rentalStartAt:         String,
    val rentalEndAt:           String,
    val titleAr:               String,
    val titleEn:               String,
    val thumbnail:             String,
    val firstname:             String,
    val lastname:              String,
    val seasonId:              String,
    val seasonTitleAr:         String,
    val seasonTitleEn:         String,
    val showId:                String,
    val showTitleAr:           String,
    val showTitleEn:           String,
    val showThumbnail:         String,
    val showIsRadio:           String,
    val channelIsRadio:        String,
    val genreId:               String,
    val genreTitle:            String,
)
