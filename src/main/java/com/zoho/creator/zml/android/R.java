package com.zoho.creator.zml.android;

public final class R {

    public static final class color {
        public static final int black_ripple_color = 2131099827;
        public static final int white_ripple_color = 2131101386;
    }

    public static final class dimen {
        public static final int column_chart_height = 2131165327;
        public static final int column_chart_xlabel_max_height = 2131165328;
        public static final int search_layout_card_elevation = 2131166188;
        public static final int search_layout_flat_card_radius = 2131166189;
    }

    public static final class drawable {
        public static final int ic_broken_element = 2131231311;
    }

    public static final class id {
        public static final int chart_dialog_container = 2131362331;
        public static final int chart_minimum_height_tag = 2131362332;
        public static final int contentLoader = 2131362523;
        public static final int elementDivider = 2131362891;
        public static final int elementInstance = 2131362893;
        public static final int elementParent = 2131362894;
        public static final int elementTitle = 2131362895;
        public static final int externalContentView = 2131362966;
        public static final int field_names_list_tag = 2131363028;
        public static final int field_names_tag = 2131363030;
        public static final int pageRootView = 2131364056;
        public static final int searchEditText = 2131364451;
        public static final int search_button = 2131364472;
        public static final int search_button_container = 2131364473;
        public static final int search_button_text = 2131364474;
        public static final int search_edit_text_container = 2131364484;
    }

    public static final class layout {
        public static final int chart_dialog_layout = 2131558631;
        public static final int search_layout_1 = 2131559091;
        public static final int search_layout_2 = 2131559092;
        public static final int search_layout_3 = 2131559093;
        public static final int search_layout_4 = 2131559094;
    }

    public static final class string {
        public static final int commonerror_erroroccured = 2131951821;
        public static final int commonerror_message_nodataavailable = 2131951822;
        public static final int ui_label_search = 2131953200;
        public static final int zml_action_shareusing = 2131955512;
    }

    public static final class style {
        public static final int TooltipAnimation = 2132017972;
    }

    public static final class styleable {
        public static final int[] ActionBar = new int[]{2130968659, 2130968666, 2130968667, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968959, 2130968982, 2130968983, 2130969026, 2130969196, 2130969204, 2130969210, 2130969211, 2130969219, 2130969240, 2130969264, 2130969419, 2130969627, 2130969683, 2130969690, 2130969691, 2130969855, 2130969859, 2130970002, 2130970016};
        public static final int[] ActionBarLayout = new int[]{16842931};
        public static final int[] ActionMenuItemView = new int[]{16843071};
        public static final int[] ActionMenuView = new int[0];
        public static final int[] ActionMode = new int[]{2130968659, 2130968666, 2130968826, 2130969196, 2130969859, 2130970016};
        public static final int[] ActivityChooserView = new int[]{2130969069, 2130969246};
        public static final int[] AlertDialog = new int[]{16842994, 2130968733, 2130968736, 2130969407, 2130969408, 2130969623, 2130969784, 2130969792};
        public static final int[] AnimatedStateListDrawableCompat = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        public static final int[] AnimatedStateListDrawableItem = new int[]{16842960, 16843161};
        public static final int[] AnimatedStateListDrawableTransition = new int[]{16843161, 16843849, 16843850, 16843851};
        public static final int[] AppCompatEmojiHelper = new int[0];
        public static final int[] AppCompatImageView = new int[]{16843033, 2130969822, 2130969999, 2130970000};
        public static final int[] AppCompatSeekBar = new int[]{16843074, 2130969983, 2130969984, 2130969985};
        public static final int[] AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        public static final int[] AppCompatTextView = new int[]{16842804, 2130968653, 2130968654, 2130968655, 2130968656, 2130968657, 2130969006, 2130969007, 2130969008, 2130969009, 2130969011, 2130969012, 2130969013, 2130969014, 2130969030, 2130969124, 2130969166, 2130969175, 2130969296, 2130969400, 2130969901, 2130969956};
        public static final int[] AppCompatTheme = new int[]{16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968614, 2130968620, 2130968621, 2130968622, 2130968623, 2130968651, 2130968705, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968738, 2130968739, 2130968772, 2130968783, 2130968840, 2130968841, 2130968842, 2130968845, 2130968846, 2130968847, 2130968848, 2130968874, 2130968876, 2130968898, 2130968930, 2130968979, 2130968980, 2130968981, 2130968988, 2130968993, 2130969018, 2130969020, 2130969023, 2130969024, 2130969025, 2130969210, 2130969233, 2130969403, 2130969404, 2130969405, 2130969406, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969657, 2130969658, 2130969659, 2130969682, 2130969684, 2130969709, 2130969711, 2130969712, 2130969713, 2130969744, 2130969745, 2130969746, 2130969747, 2130969814, 2130969815, 2130969866, 2130969924, 2130969926, 2130969927, 2130969928, 2130969930, 2130969931, 2130969932, 2130969933, 2130969944, 2130969945, 2130970021, 2130970022, 2130970024, 2130970025, 2130970089, 2130970103, 2130970104, 2130970105, 2130970106, 2130970107, 2130970108, 2130970109, 2130970110, 2130970111, 2130970112};
        public static final int[] ButtonBarLayout = new int[]{2130968628};
        public static final int[] Capability = new int[]{2130969708, 2130969765};
        public static final int[] CardView = new int[]{16843071, 16843072, 2130968749, 2130968750, 2130968751, 2130968753, 2130968754, 2130968755, 2130968921, 2130968922, 2130968924, 2130968925, 2130968927};
        public static final int[] CheckedTextView = new int[]{16843016, 2130968769, 2130968770, 2130968771};
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968629, 2130969292};
        public static final int[] CompoundButton = new int[]{16843015, 2130968730, 2130968740, 2130968741};
        public static final int[] CoordinatorLayout = new int[]{2130969291, 2130969842};
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130969307, 2130969308, 2130969310, 2130969359, 2130969373, 2130969374};
        public static final int[] DrawerArrowToggle = new int[]{2130968647, 2130968648, 2130968685, 2130968839, 2130969010, 2130969183, 2130969813, 2130969968};
        public static final int EndAlignLayoutParams_fillParent = 0;
        public static final int EndAlignLayoutParams_ignoreSuperMeasure = 1;
        public static final int[] EndAlignLayoutParams = new int[]{2130969122, 2130969230};
        public static final int EndAlignLayout_android_orientation = 0;
        public static final int EndAlignLayout_gravity = 2;
        public static final int[] EndAlignLayout = new int[]{16842948, 2130969123, 2130969186, 2130969230};
        public static final int[] FloatingActionButton = new int[]{16842766, 2130968668, 2130968669, 2130968704, 2130969026, 2130969042, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969202, 2130969218, 2130969496, 2130969689, 2130969728, 2130969754, 2130969762, 2130969780, 2130970080};
        public static final int[] FloatingActionMenu = new int[]{2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969556, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562};
        public static final int[] FontFamily = new int[]{2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969165, 2130969174, 2130969175, 2130969176, 2130970057};
        public static final int[] Fragment = new int[]{16842755, 16842960, 16842961};
        public static final int[] FragmentContainerView = new int[]{16842755, 16842961};
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};
        public static final int[] LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968983, 2130968991, 2130969520, 2130969775};
        public static final int[] LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
        public static final int[] ListPopupWindow = new int[]{16843436, 16843437};
        public static final int[] MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        public static final int[] MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968630, 2130968914, 2130969225, 2130969226, 2130969637, 2130969768, 2130970027};
        public static final int[] MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969688, 2130969849};
        public static final int[] PopupWindow = new int[]{16843126, 16843465, 2130969646};
        public static final int[] PopupWindowBackgroundState = new int[]{2130969832};
        public static final int[] RecycleListView = new int[]{2130969649, 2130969655};
        public static final int[] SearchView = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968638, 2130968639, 2130968652, 2130968819, 2130968904, 2130968972, 2130969185, 2130969193, 2130969203, 2130969227, 2130969302, 2130969706, 2130969707, 2130969741, 2130969742, 2130969743, 2130969854, 2130969863, 2130970081, 2130970095};
        public static final int[] Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130969683};
        public static final int[] StateListDrawable = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        public static final int[] StateListDrawableItem = new int[]{16843161};
        public static final int[] SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130969783, 2130969816, 2130969864, 2130969865, 2130969867, 2130969977, 2130969978, 2130969979, 2130970032, 2130970042, 2130970043};
        public static final int[] TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969166, 2130969175, 2130969901, 2130969956};
        public static final int[] Toolbar = new int[]{16842927, 16843072, 2130968731, 2130968827, 2130968828, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130969419, 2130969421, 2130969492, 2130969521, 2130969624, 2130969625, 2130969683, 2130969855, 2130969857, 2130969858, 2130970002, 2130970006, 2130970007, 2130970008, 2130970009, 2130970010, 2130970011, 2130970013, 2130970014};
        public static final int[] View = new int[]{16842752, 16842970, 2130969651, 2130969654, 2130969967};
        public static final int[] ViewBackgroundHelper = new int[]{16842964, 2130968668, 2130968669};
        public static final int[] ViewStubCompat = new int[]{16842960, 16842994, 16842995};
    }
}
