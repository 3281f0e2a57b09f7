/*
 * Short language code strings used by the language setting.
 */
package ltd.onestep.learn.Base;

/**
 * 语言设置常量
 */
public class ConstantLanguages {
    public static final String ENGLISH = "en";
    public static final String CHINESE = "cn";
}
