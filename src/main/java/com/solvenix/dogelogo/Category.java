/*
 * Fixed set of logo categories; each LevelLogo holds one of them.
 */
package com.solvenix.dogelogo;

public enum Category {
    CARS, COMPUTERS, FOOD, FASHION, DRINKS;
}
