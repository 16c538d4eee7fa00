/*
 * Shows a localized rating prompt over the activity given to the constructor. The constructor
 * stores that activity and opens the "AppRater" shared preferences, both kept in public final
 * fields. showRateDialog picks the title, message and three button labels from the device's
 * default language, using English when that language has no case of its own, then builds an
 * AlertDialog with the AppRaterDialogTheme style. Each button gets its own RaterDialogListener
 * built from this rater and a distinct index, so what a tap does is decided there, not here.
 */
package app.media;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.AlertDialog;
import com.pellania.melrarel.R;

import java.util.Locale;

public final class AppRater {
  public final SharedPreferences preferences;
  /**
   * Used both as the context the dialog is built on and as the source of the preferences.
   */
  public final AppCompatActivity activity;

  /**
   * Init object from activity
   *
   * @param activity Calling activity
   */
  public AppRater(AppCompatActivity activity) {
    this.activity = activity;
    // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app; the same name
    // always opens the same file, so every AppRater instance shares the stored values.
    SharedPreferences sp = activity.getSharedPreferences("AppRater", 0);
    preferences = sp;
  }

  /**
   * Show rater dialog. Dialog texts follow the device language and fall back to English.
   */
  public final void showRateDialog() {
    // The five labels start without a value; Java's definite-assignment rule is met because every
    // switch case, the default and the null branch each assign all five before the dialog is
    // built.
    String apprater_title;
    String apprater_content;
    String apprater_rate;
    String apprater_later;
    String apprater_never;
    // Only the language part of the default locale is compared, so zh-CN and zh-TW both get the zh
    // strings, and pt-BR gets the same text as pt-PT.
    String lang = Locale.getDefault().getLanguage();
    if (lang != null) {
      switch (lang) {
        case "de":
          apprater_title = "Bewerte diese App";
          apprater_content = "Falls dir diese App gefällt, könntest du dir bitte einen Moment Zeit nehmen, sie zu bewerten? Es dauert nicht " +
              "länger als eine Minute. Vielen Dank für deine Unterstützung!";
          apprater_rate = "Jetzt bewerten";
          apprater_later = "Später erinnern";
          apprater_never = "Nein, danke";
          break;
        case "it":
          apprater_title = "Vota quest'app";
          apprater_content = "Se ti piace usare quest'app, ti dispiacerebbe trovare un momento per votarla? Non richiede " +
              "più di un minuto. Grazie per il tuo supporto!";
          apprater_rate = "Votala adesso";
          apprater_later = "Ricordamelo più tardi";
          apprater_never = "No, Grazie";
          break;
        case "es":
          apprater_title = "Valorar la aplicación";
          apprater_content = "Si te ha gustado la aplicación, ¿te importaría valorarla? No te llevará más de un minuto. " +
              "¡Gracias por tu apoyo!";
          apprater_rate = "Valorar ahora";
          apprater_later = "Recuérdamelo más tarde";
          apprater_never = "¡No, gracias!";
          break;
        case "ru":
          apprater_title = "Оцените это приложение";
          apprater_content = "Если вам нравится это приложение не забудьте оценить его в Google Play, это потребует " +
              "не более минуты вашего времени. Спасибо за вашу поддержку!";
          apprater_rate = "Оценить сейчас";
          apprater_later = "Напомнить позже";
          apprater_never = "Нет, спасибо";
          break;
        case "pt":
          apprater_title = "Avaliar a aplicação";
          apprater_content = "Gosta da aplicação? Então não se importaria de a avaliar? Não demora mais do que um " +
              "minuto. Obrigado pelo seu apoio!";
          apprater_rate = "Avaliar agora";
          apprater_later = "Mais tarde";
          apprater_never = "Não, Obrigado";
          break;
        case "pl":
          apprater_title = "Oceń aplikację";
          apprater_content = "Jeśli podoba Ci ta się aplikacja, to czy poświęcisz chwilę, aby ją ocenić? Nie zajmie Ci " +
              "to dłużej niż minutę. Dziękujemy za Twoje wsparcie!";
          apprater_rate = "Oceń teraz";
          apprater_later = "Przypomnij mi później";
          apprater_never = "Nie, dziękuję";
          break;
        case "tr":
          apprater_title = "Bu uygulamaya puan verin";
          apprater_content = "Eğer bu uygulamayı beğendiyseniz birkaç dakikanızı ayırarak puan verir miydiniz? Bir dakikadan " +
              "fazla sürmeyecek. Desteğiniz için teşekkür ederiz!";
          apprater_rate = "Puan ver";
          apprater_later = "Belki daha sonra";
          apprater_never = "Hayır";
          break;
        case "fr":
          apprater_title = "Evaluation de l'application";
          apprater_content = "Vous aimez notre application, voulez-vous prendre un moment pour l'évaluer ? Cela ne vous " +
              "prendra pas plus d'une minute. Merci de votre soutien !";
          apprater_rate = "Évaluer maintenant";
          apprater_later = "Me rappeler plus tard";
          apprater_never = "Non, merci";
          break;
        case "ja":
          apprater_title = "アプリの評価";
          apprater_content = "このアプリをお使い頂き大変ありがとうございます。もしよろしければ1分程で済みますので、このアプリの評価をお願いします" +
              "。ご協力感謝いたします！";
          apprater_rate = "今すぐ評価する";
          apprater_later = "後でする";
          apprater_never = "いえ、結構です";
          break;
        case "zh":
          apprater_title = "給五顆星評價的鼓勵？";
          apprater_content = "如果你喜歡這個 App，希望你能給予五顆星的評價，讓更多人下載使用它！";
          apprater_rate = "給五顆星";
          apprater_later = "稍候提醒我";
          apprater_never = "不，謝謝";
          break;
        case "ko":
          apprater_title = "앱의 평가";
          apprater_content = "이 응용 프로그램을 사용하셔야 대단히 감사합니다. 만약 괜찮 으시면 1 분 정도로 끝나기 때문에이 응용 프로그램의 평가를 부탁드립니다. 도와 주셔서 감사합니다!";
          apprater_rate = "지금 평가";
          apprater_later = "나중에하는";
          apprater_never = "아니, 괜찮아요";
          break;
        // The key is "iw", so a Hebrew locale reported as "he" matches no case and falls through
        // to the English default.
        case "iw":
          apprater_title = "דרגי את האפלקציה";
          apprater_content = "אם את נהנית מהשימוש באפליקציה, מה דעתך לדרג אותה? זה לא ייקח יותר מדקה. תודה על התמיכה!";
          apprater_rate = "דרגי כעת";
          apprater_later = "אחר כך";
          apprater_never = "לא תודה";
          break;
        case "uk":
          apprater_title = "Оцініть цей додаток";
          apprater_content = "Якщо вам подобається цей додаток - не забудьте оцінити його у Google Play, це займе лише хвилину вашого " +
              "часу. Дякуємо за вашу підтримку!";
          apprater_rate = "Оцінити зараз";
          apprater_later = "Нагадати пізніше";
          apprater_never = "Ні, дякую";
          break;
        case "cs":
          apprater_title = "Ohodnotit aplikaci";
          apprater_content = "Pokud se Vám aplikace líbí, rádi bychom Vás poprosili o její ohodnocení. Nezabere to více než " +
              "minutu. Děkujeme za Vaši podporu!";
          apprater_rate = "Ohodnotit nyní";
          apprater_later = "Později";
          apprater_never = "Ne, díky";
          break;
        case "vi":
          apprater_title = "Đánh giá ứng dụng";
          apprater_content = "Nếu bạn thích ứng dụng này, bạn có thể vui lòng bỏ ra chút ít thời gian để đánh giá nó? Bạn sẽ chỉ mất khoảng" +
              " 1 phút để thực hiện. Cảm ơn vì đã ủng hộ!";
          apprater_rate = "Đánh giá ngay";
          apprater_later = "Nhắc lại sau";
          apprater_never = "Không, cảm ơn";
          break;
        case "fa":
          apprater_title = "به اپ امتياز دهيد";
          apprater_content = "اگر از استفاده اين اپ لذت مي بريد درصورت امكان به ما امتياز دهيد . بيشتر از چند دقيقه زمان نمي برد. ممنون از حمات شما.";
          apprater_rate = "الان امتياز مي دهم";
          apprater_later = "بعدا ياد آوري كن";
          apprater_never = "نه ممنون";
          break;
        case "eu":
          apprater_title = "Puntuatu app hau";
          apprater_content = "App hau gustoko baduzu, tartetxo batean puntuatu nahiko zenuke? Minutu batean baino azkarrago egiten da." +
              " Eskerrik asko zure laguntzagatik!";
          apprater_rate = "Puntuatu orain";
          apprater_later = "Galdetu geroago";
          apprater_never = "Ez, eskerrik asko";
          break;
        // Any language without its own case, for example "en" or "nl", takes these English texts.
        default:
          apprater_title = "Rate this app";
          apprater_content = "If you enjoy playing this app, would you mind taking a moment to rate it? It won't take more than a minute." +
              " Thanks for your support!";
          apprater_rate = "Rate It Now";
          apprater_later = "Remind Me Later";
          apprater_never = "No, Thanks";
          break;
      }
    } else {
      // Reached only when getLanguage returns null; it repeats the default English texts so all
      // five locals are still assigned.
      apprater_title = "Rate this app";
      apprater_content = "If you enjoy playing this app, would you mind taking a moment to rate it? It won't take more than a minute." +
          " Thanks for your support!";
      apprater_rate = "Rate It Now";
      apprater_later = "Remind Me Later";
      apprater_never = "No, Thanks";
    }
    // The builder applies the AppRaterDialogTheme style resource and is bound to the activity, so
    // the dialog appears over that activity's window.
    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppRaterDialogTheme);
    // params is only a second reference to the same builder, so the setters below configure the
    // builder that is later created and shown.
    AlertDialog.Builder params = builder;
    params.setTitle(apprater_title);
    params.setMessage(apprater_content);
    // Each button gets a new listener carrying this rater and an index: 0 for the rate button, 1
    // for the later button, 2 for the never button; the listener alone decides what each tap does.
    params.setPositiveButton(apprater_rate, new RaterDialogListener(this, 0));
    params.setNegativeButton(apprater_later, new RaterDialogListener(this, 1));
    params.setNeutralButton(apprater_never, new RaterDialogListener(this, 2));
    // Each call builds and shows a fresh dialog, so calling showRateDialog twice without a
    // dismissal leaves two dialogs open.
    builder.create().show();
  }
}
