package www.texservice.tech.zeroattesa;

public final class R {

    public static final class color {
        public static int black = 2131034145;
        public static int deep_blue = 2131034175;
        public static int ic_launcher_background = 2131034224;
        public static int on_deep_blue = 2131034881;
        public static int switchThumbOff = 2131034896;
        public static int switchThumbOn = 2131034897;
        public static int switchTrackOff = 2131034898;
        public static int switchTrackOn = 2131034899;
        public static int white = 2131034908;

        private color() {
        }
    }

    public static final class dimen {
        public static int fab_margin = 2131099794;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_rounded = 2131165306;
        public static int ic_form_home = 2131165350;
        public static int ic_form_lock = 2131165351;
        public static int ic_form_mail = 2131165352;
        public static int ic_form_people = 2131165353;
        public static int ic_home = 2131165354;
        public static int ic_home_grey = 2131165355;
        public static int ic_home_trasparent = 2131165356;
        public static int ic_launcher_background = 2131165358;
        public static int ic_launcher_foreground = 2131165359;
        public static int ic_people = 2131165370;
        public static int in_msg_bg = 2131165372;
        public static int landscape = 2131165374;
        public static int logo = 2131165375;
        public static int message = 2131165397;
        public static int out_msg_bg = 2131165449;
        public static int question = 2131165450;
        public static int shape1 = 2131165451;

        private drawable() {
        }
    }

    public static final class id {
        public static int First2Fragment = 2131230725;
        public static int FirstFragment = 2131230726;
        public static int Logo = 2131230727;
        public static int Second2Fragment = 2131230735;
        public static int SecondFragment = 2131230736;
        public static int action_First2Fragment_to_Second2Fragment = 2131230777;
        public static int action_FirstFragment_to_SecondFragment = 2131230778;
        public static int action_Second2Fragment_to_First2Fragment = 2131230779;
        public static int action_SecondFragment_to_FirstFragment = 2131230780;
        public static int btRegistrati = 2131230838;
        public static int btnChiudiApri = 2131230839;
        public static int btnLeggi = 2131230840;
        public static int btnSfida = 2131230841;
        public static int chipGroup = 2131230857;
        public static int chiudi = 2131230858;
        public static int createTicketButton = 2131230879;
        public static int edConfermaPassword2 = 2131230918;
        public static int edEmail = 2131230919;
        public static int edName = 2131230920;
        public static int edPassword3 = 2131230921;
        public static int email_field = 2131230926;
        public static int goBack = 2131230955;
        public static int goback = 2131230956;
        public static int iconHelpOnLine = 2131230972;
        public static int iconSettings = 2131230973;
        public static int imageFumetto = 2131230980;
        public static int imageLock = 2131230981;
        public static int imageLock2 = 2131230982;
        public static int imageLock4 = 2131230983;
        public static int imageName = 2131230984;
        public static int imageOffice = 2131230985;
        public static int imageUfficio = 2131230986;
        public static int linea1 = 2131231005;
        public static int linea3 = 2131231006;
        public static int linearLayout = 2131231008;
        public static int main = 2131231014;
        public static int nav_graph = 2131231075;
        public static int nav_graph2 = 2131231076;
        public static int nav_graph3 = 2131231077;
        public static int ok_button = 2131231098;
        public static int password_field = 2131231124;
        public static int recyclerView = 2131231139;
        public static int spinnerUfficio = 2131231191;
        public static int switchGestioneCoda = 2131231213;
        public static int text1 = 2131231229;
        public static int textView2 = 2131231236;
        public static int ticketRecyclerView = 2131231246;
        public static int titleTextView = 2131231250;
        public static int titoloSfida = 2131231252;
        public static int tvRegistrati = 2131231268;
        public static int tvmessaggio = 2131231269;
        public static int txtMessaggio = 2131231270;
        public static int txtTitolo = 2131231271;
        public static int viewJobQueue = 2131231279;
        public static int webView = 2131231289;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_gestione_job_queue = 2131427356;
        public static int activity_login = 2131427357;
        public static int activity_main = 2131427358;
        public static int activity_prompt_admin = 2131427359;
        public static int activity_register = 2131427360;
        public static int activity_sfida = 2131427361;
        public static int dialog_webview = 2131427380;
        public static int dropdown_list = 2131427381;
        public static int item = 2131427384;
        public static int jobqueue = 2131427385;
        public static int spinner_item = 2131427446;
        public static int ticket_item = 2131427448;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int nav_graph = 2131623936;
        public static int nav_graph2 = 2131623937;
        public static int nav_graph3 = 2131623938;

        private navigation() {
        }
    }

    public static final class string {
        public static int app_name = 2131820574;
        public static int firebase_database_url = 2131820622;
        public static int first_fragment_label = 2131820623;
        public static int gcm_defaultSenderId = 2131820624;
        public static int google_api_key = 2131820625;
        public static int google_app_id = 2131820626;
        public static int google_crash_reporting_api_key = 2131820627;
        public static int google_storage_bucket = 2131820628;
        public static int next = 2131820734;
        public static int previous = 2131820740;
        public static int project_id = 2131820741;
        public static int second_fragment_label = 2131820746;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Tickettone = 2131886200;
        public static int Theme_Tickettone = 2131886711;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {
        }
    }

    private R() {
    }
}
