package cn.norvavio.moffice.presentation.multiactivity;

import cn.norvavio.moffice.presentation.Presentation;

/**
 * The presentation editor under the name the TV file browser starts it by (a second activity
 * entry, so that it can run beside the browser's own task).
 */
public class Presentation1 extends Presentation {
}
