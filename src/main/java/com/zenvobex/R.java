package com.zenvobex;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 0x7f070082;

    public static int ic_launcher_foreground = 0x7f070083;

    public static int src_assets_images_kiralogo = 0x7f0700be;

    public static int node_modules_reactnavigation_elements_src_assets_backicon = 0x7f0700a9;

    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 0x7f0700aa;

    public static int rn_edit_text_material = 0x7f0700bc;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f090034;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_round = 0x7f0d0001;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f10001d;

    public static int gcm_defaultSenderId = 0x7f100063;

    public static int google_api_key = 0x7f100064;

    public static int google_app_id = 0x7f100065;

    public static int google_crash_reporting_api_key = 0x7f100066;

    public static int google_storage_bucket = 0x7f100067;

    public static int project_id = 0x7f1000c0;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f11000a;
  }
}
