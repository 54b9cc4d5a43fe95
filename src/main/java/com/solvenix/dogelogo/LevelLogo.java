/*
 * Data for one logo puzzle: answer, letters, category, image, stars, finished state.
 */
package com.solvenix.dogelogo;

import java.util.List;

public class LevelLogo {
    public String name;
    public List<String> letters;
    public Category category;
    public int fileName;
    public int number;
    public int stars;
    public boolean finished;
}
