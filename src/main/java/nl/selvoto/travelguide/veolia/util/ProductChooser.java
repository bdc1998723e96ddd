/*
 * Maps a traveller's region, transport mix, travel frequency and age group to a pair of
 * recommended product names, and loads descriptive product texts from a bundled JSON resource.
 * findProduct turns the choice strings into indexes by searching fixed string lists with the
 * matcher predicates, then reads a two-name cell from limburgProducts or haaglandenProducts, whose
 * dimension order must mirror those lists. parseProductTexts reads the raw resource through
 * readRawResource and builds one ProfileFields per JSON object, and findByTechnicalName searches
 * such a list by its first field. Every member is static; the only shared state is the two public
 * tables, which the methods here only read.
 */
package nl.selvoto.travelguide.veolia.util;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.ListUtils;
import nl.selvoto.travelguide.veolia.model.KeyValuePair;
import nl.selvoto.travelguide.veolia.model.ProfileFields;
import nl.selvoto.veolia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductChooser {

    /**
     * Indexed as [transport][frequency][age][slot]: six transport combinations, three frequencies
     * and four age groups, each cell holding exactly two names, slot 0 going to the pair's key and
     * slot 1 to its value. The first three index orders must stay in step with the transports,
     * frequencies and ages lists in findProduct, since those lists alone turn strings into
     * positions; reordering one side without the other returns the wrong product with no error.
     * For example bus,trein (1), fulltime (2) and adult (2) select altijd voordeel + ov voordeel
     * with trajectabonnement + sterabonnement limburg.
     */
    public static final String[][][][] limburgProducts = new String[][][][]
            {
                    // bus (0, 0)
                    {
                            // weinig (1, 0)
                            {
                                    // child (2, 0)
                                    new String[]{"gratis meereis dal", "saldoreizen reductie"},
                                    // youth12 (2, 1)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten limburg"},
                                    // adult (2, 2)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten limburg"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten limburg"}
                            },
                            // incidenteel (1, 1)
                            {
                                    // child (2, 0)
                                    new String[]{"gratis meereis dal", "saldoreizen reductie"},
                                    // youth12 (2, 1)
                                    new String[]{"dal voordeel limburg", "ritkaarten en dalkaarten limburg"},
                                    // adult (2, 2)
                                    new String[]{"dal voordeel limburg", "ritkaarten en dalkaarten limburg"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten limburg"}
                            },
                            // fulltime (1, 2)
                            {
                                    // child (2, 0)
                                    new String[]{"sterabonnement limburg reductie", "gratis meereis dal + saldoreizen reductie"},
                                    // youth12 (2, 1)
                                    new String[]{"sterabonnement limburg reductie", "dal voordeel limburg"},
                                    // adult (2, 2)
                                    new String[]{"sterabonnement limburg", "dal voordeel limburg"},
                                    // senior (2, 3)
                                    new String[]{"sterabonnement limburg reductie", "saldoreizen reductie"}
                            }
                    },
                    // bus,trein (0, 1)
                    {
                            // weinig (1, 0)
                            {
                                    // child (2, 0)
                                    new String[]{"veolia kinder + gratis meereis dal", "saldoreizen reductie"},
                                    // youth12 (2, 1)
                                    new String[]{"saldoreizen", "papieren treinkaartje + ritkaartje op de bus"},
                                    // adult (2, 2)
                                    new String[]{"saldoreizen", "papieren treinkaartje + ritkaartje op de bus"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "papieren treinkaartje + ritkaartje op de bus"}
                            },
                            // incidenteel (1, 1)
                            {
                                    // child (2, 0)
                                    new String[]{"kids vrij + gratis meereis dal", "veolia kinder + saldoreizen reductie"},
                                    // youth12 (2, 1)
                                    new String[]{"dal voordeel limburg", "papieren treinkaartje + ritkaartje op de bus"},
                                    // adult (2, 2)
                                    new String[]{"dal voordeel limburg", "papieren treinkaartje + ritkaartje op de bus"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "papieren treinkaartje + ritkaartje op de bus"}
                            },
                            // fulltime (1, 2)
                            {
                                    // child (2, 0)
                                    new String[]{"kids vrij + gratis meereis dal", "veolia kinder + saldoreizen reductie"},
                                    // youth12 (2, 1)
                                    new String[]{"altijd voordeel + ov voordeel", "trajectabonnement + sterabonnement limburg"},
                                    // adult (2, 2)
                                    new String[]{"altijd voordeel + ov voordeel", "trajectabonnement + sterabonnement limburg"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "trajectabonnement + sterabonnement limburg reductie"}
                            }
                    },
                    // bus,trein,treinns (0, 2)
                    {
                            // weinig (1, 0)
                            {
                                    // child (2, 0)
                                    new String[]{"railrunner + gratis meereis dal", "railrunner + saldoreizen reductie"},
                                    // youth12 (2, 1)
                                    new String[]{"saldoreizen", "papieren treinkaartje + ritkaartje op de bus"},
                                    // adult (2, 2)
                                    new String[]{"saldoreizen", "papieren treinkaartje + ritkaartje op de bus"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen + saldoreizen reductie", "papieren treinkaartje + ritkaartje op de bus"}
                            },
                            // incidenteel (1, 1)
                            {
                                    // child (2, 0)
                                    new String[]{"kids vrij + gratis meereis dal", "railrunner + saldoreizen reductie"},
                                    // youth12 (2, 1)
                                    new String[]{"dal voordeel", "papieren treinkaartje + ritkaartje op de bus"},
                                    // adult (2, 2)
                                    new String[]{"dal voordeel", "papieren treinkaartje + ritkaartje op de bus"},
                                    // senior (2, 3)
                                    new String[]{"dal voordeel + saldoreizen reductie op de bus", "papieren treinkaartje + ritkaartje op de bus"}
                            },
                            // fulltime (1, 2)
                            {
                                    // child (2, 0)
                                    new String[]{"kids vrij + gratis meereis dal", "railrunner + saldoreizen reductie"},
                                    // youth12 (2, 1)
                                    new String[]{"altijd voordeel + ov voordeel", "trajectabonnement + sterabonnement limburg reductie"},
                                    // adult (2, 2)
                                    new String[]{"altijd voordeel + ov voordeel", "trajectabonnement + sterabonnement limburg"},
                                    // senior (2, 3)
                                    new String[]{"altijd voordeel + sterabonnement limburg reductie", "trajectabonnement + saldoreizen reductie"}
                            }
                    },
                    // bus,treinns (0, 3)
                    {
                            // weinig (1, 0)
                            {
                                    // child (2, 0)
                                    new String[]{"railrunner + gratis meereis dal", "railrunner + saldoreizen reductie"},
                                    // youth12 (2, 1)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten limburg"},
                                    // adult (2, 2)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten limburg"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten limburg"}
                            },
                            // incidenteel (1, 1)
                            {
                                    // child (2, 0)
                                    new String[]{"kids vrij + gratis meereis dal", "railrunner + saldoreizen reductie"},
                                    // youth12 (2, 1)
                                    new String[]{"dal voordeel + saldoreizen op de bus", "ritkaarten en dalkaarten limburg"},
                                    // adult (2, 2)
                                    new String[]{"dal voordeel + saldoreizen op de bus", "ritkaarten en dalkaarten limburg"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten limburg"}
                            },
                            // fulltime (1, 2)
                            {
                                    // child (2, 0)
                                    new String[]{"kids vrij + gratis meereis dal", "railrunner + saldoreizen reductie"},
                                    // youth12 (2, 1)
                                    new String[]{"altijd voordeel + ov voordeel", "trajectabonnement + sterabonnement limburg reductie"},
                                    // adult (2, 2)
                                    new String[]{"altijd voordeel + ov voordeel", "saldoreizen"},
                                    // senior (2, 3)
                                    new String[]{"altijd voordeel + sterabonnement limburg reductie", "trajectabonnement + saldoreizen reductie"}
                            }
                    },
                    // trein (0, 4)
                    {
                            // weinig (1, 0)
                            {
                                    // child (2, 0)
                                    new String[]{"kids vrij", "veolia kinder"},
                                    // youth12 (2, 1)
                                    new String[]{"saldoreizen", "papieren treinkaartje"},
                                    // adult (2, 2)
                                    new String[]{"saldoreizen", "papieren treinkaartje"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "papieren treinkaartje"}
                            },
                            // incidenteel (1, 1)
                            {
                                    // child (2, 0)
                                    new String[]{"kids vrij", "veolia kinder"},
                                    // youth12 (2, 1)
                                    new String[]{"dal voordeel limburg", "papieren treinkaartje"},
                                    // adult (2, 2)
                                    new String[]{"dal voordeel limburg", "papieren treinkaartje"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "papieren treinkaartje"}
                            },
                            // fulltime (1, 2)
                            {
                                    // child (2, 0)
                                    new String[]{"kids vrij", "veolia kinder"},
                                    // youth12 (2, 1)
                                    new String[]{"altijd voordeel + sterabonnement limburg reductie", "trajectabonnement + sterabonnement limburg reductie"},
                                    // adult (2, 2)
                                    new String[]{"altijd voordeel + sterabonnement limburg", "trajectabonnement + sterabonnement limburg"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie + sterabonnement limburg reductie", "altijd voordeel"}
                            }
                    },
                    // trein,treinns (0, 5)
                    {
                            // weinig (1, 0)
                            {
                                    // child (2, 0)
                                    new String[]{"kids vrij", "papieren treinkaartje"},
                                    // youth12 (2, 1)
                                    new String[]{"saldoreizen", "papieren treinkaartje"},
                                    // adult (2, 2)
                                    new String[]{"saldoreizen", "papieren treinkaartje"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen + saldoreizen reductie", "papieren treinkaartje"}
                            },
                            // incidenteel (1, 1)
                            {
                                    // child (2, 0)
                                    new String[]{"kids vrij", "railrunner"},
                                    // youth12 (2, 1)
                                    new String[]{"dal voordeel", "papieren treinkaartje"},
                                    // adult (2, 2)
                                    new String[]{"dal voordeel", "papieren treinkaartje"},
                                    // senior (2, 3)
                                    new String[]{"dal voordeel", "papieren treinkaartje"}
                            },
                            // fulltime (1, 2)
                            {
                                    // child (2, 0)
                                    new String[]{"kids vrij", "railrunner"},
                                    // youth12 (2, 1)
                                    new String[]{"altijd voordeel", "trajectabonnement"},
                                    // adult (2, 2)
                                    new String[]{"altijd voordeel", "trajectabonnement"},
                                    // senior (2, 3)
                                    new String[]{"altijd voordeel", "trajectabonnement"}
                            }
                    }
            };

    /**
     * Same [transport][frequency][age][slot] layout as limburgProducts but with only four
     * transport slots, while findProduct's Haaglanden list names seven combinations, so indexes
     * past 3 are folded onto slot 3 before the lookup. In the fulltime rows of slots 1 to 3 the
     * second name is the empty string, so the returned pair then has an empty value rather than
     * null, and code showing the value has to allow for that. Example: bus, fulltime, adult reads
     * regio abonnement and altijd korting 20%.
     */
    public static final String[][][][] haaglandenProducts = new String[][][][]
            {
                    // bus (0, 0)
                    {
                            // weinig (1, 0)
                            {
                                    // child (2, 0)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten haaglanden"},
                                    // youth12 (2, 1)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten haaglanden"},
                                    // adult (2, 2)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten haaglanden"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten haaglanden"}
                            },
                            // incidenteel (1, 1)
                            {
                                    // child (2, 0)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten haaglanden"},
                                    // youth12 (2, 1)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten haaglanden"},
                                    // adult (2, 2)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten haaglanden"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten haaglanden"}
                            },
                            // fulltime (1, 2)
                            {
                                    // child (2, 0)
                                    new String[]{"regio abonnement reductie", "altijd korting 20% reductie"},
                                    // youth12 (2, 1)
                                    new String[]{"regio abonnement reductie", "altijd korting 40%"},
                                    // adult (2, 2)
                                    new String[]{"regio abonnement", "altijd korting 20%"},
                                    // senior (2, 3)
                                    new String[]{"regio abonnement reductie", "altijd korting 20% reductie"}
                            }
                    },
                    // zuidvleugelbus (0, 1)
                    {
                            // weinig (1, 0)
                            {
                                    // child (2, 0)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten haaglanden"},
                                    // youth12 (2, 1)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten haaglanden"},
                                    // adult (2, 2)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten haaglanden"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten haaglanden"}
                            },
                            // incidenteel (1, 1)
                            {
                                    // child (2, 0)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten haaglanden"},
                                    // youth12 (2, 1)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten haaglanden"},
                                    // adult (2, 2)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten haaglanden"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten haaglanden"}
                            },
                            // fulltime (1, 2)
                            {
                                    // child (2, 0)
                                    new String[]{"altijd korting 20% reductie", ""},
                                    // youth12 (2, 1)
                                    new String[]{"altijd korting 40%", ""},
                                    // adult (2, 2)
                                    new String[]{"altijd korting 20%", ""},
                                    // senior (2, 3)
                                    new String[]{"altijd korting 20% reductie", ""}
                            }
                    },
                    // anderebus (0, 2)
                    {
                            // weinig (1, 0)
                            {
                                    // child (2, 0)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten haaglanden"},
                                    // youth12 (2, 1)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten haaglanden"},
                                    // adult (2, 2)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten haaglanden"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten haaglanden"}
                            },
                            // incidenteel (1, 1)
                            {
                                    // child (2, 0)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten haaglanden"},
                                    // youth12 (2, 1)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten haaglanden"},
                                    // adult (2, 2)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten haaglanden"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten haaglanden"}
                            },
                            // fulltime (1, 2)
                            {
                                    // child (2, 0)
                                    new String[]{"altijd korting 20% reductie", ""},
                                    // youth12 (2, 1)
                                    new String[]{"altijd korting 40%", ""},
                                    // adult (2, 2)
                                    new String[]{"altijd korting 20%", ""},
                                    // senior (2, 3)
                                    new String[]{"altijd korting 20% reductie", ""}
                            }
                    },
                    // bus,zuidvleugelbus and all further combinations (0, 3)
                    {
                            // weinig (1, 0)
                            {
                                    // child (2, 0)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten haaglanden"},
                                    // youth12 (2, 1)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten haaglanden"},
                                    // adult (2, 2)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten haaglanden"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten haaglanden"}
                            },
                            // incidenteel (1, 1)
                            {
                                    // child (2, 0)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten haaglanden"},
                                    // youth12 (2, 1)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten haaglanden"},
                                    // adult (2, 2)
                                    new String[]{"saldoreizen", "ritkaarten en dalkaarten haaglanden"},
                                    // senior (2, 3)
                                    new String[]{"saldoreizen reductie", "ritkaarten en dalkaarten haaglanden"}
                            },
                            // fulltime (1, 2)
                            {
                                    // child (2, 0)
                                    new String[]{"altijd korting 20% reductie", ""},
                                    // youth12 (2, 1)
                                    new String[]{"altijd korting 40%", ""},
                                    // adult (2, 2)
                                    new String[]{"altijd korting 20%", ""},
                                    // senior (2, 3)
                                    new String[]{"altijd korting 20% reductie", ""}
                            }
                    }
            };

    /**
     * Returns a pair of product names: a filled pair from the region's table, a fixed pair for age
     * baby in any region, null when the region is Limburg or Haaglanden but the transport,
     * frequency or age string is not in its list, and the unfilled pair created below when the
     * region matches neither resource string. All comparisons are exact and case-sensitive. A null
     * age, or a null region with any age other than baby, throws NullPointerException; in a known
     * region a null transport or frequency just fails to match and gives null.
     */
    public static KeyValuePair findProduct(Resources res, String region, String transport, String frequency, String age) {

        // Each index starts at -1, the same value ListUtils.indexOf returns for no match, so the
        // checks below treat an unset and an unmatched index alike.
        int product_region_transport = -1, product_region_frequency = -1, product_region_age = -1;
        // Created before the branches so the baby branch and both table branches can fill it; the
        // failure branches replace it with null, and an unknown region returns it unfilled.
        KeyValuePair pairValues = new KeyValuePair();

        // Order fixes the third table index: child 0, youth12 1, adult 2, senior 3. baby is not
        // listed, so its index is -1, which does no harm because the baby branch never reads the
        // indexes.
        List<String> ages = Arrays.asList(new String[]{"child", "youth12", "adult", "senior"});
        // Order fixes the second table index: weinig 0, incidenteel 1, fulltime 2.
        List<String> frequencies = Arrays.asList(new String[]{"weinig", "incidenteel", "fulltime"});
        // ListUtils.indexOf returns the position of the first element the predicate accepts, or
        // -1; the matcher compares with equals, so Adult or adult with a trailing space gives -1.
        product_region_age = ListUtils.indexOf(ages, new AgeMatcher(age));
        // Age and frequency lists are the same for both regions, so these two indexes are found
        // once before the region test; only the transport list differs per region.
        product_region_frequency = ListUtils.indexOf(frequencies, new FrequencyMatcher(frequency));

        // Tested before the region so a baby gets the same answer in every region, including one
        // matching neither resource string, and none of the indexes are consulted.
        if (age.equals("baby")){
            // The value is set to the empty string, so this pair carries no second product name.
            pairValues.setKey("tot 4 jaar gratis");
            pairValues.setValue("");
        }
        else{
            // The region is compared with the resolved resource text, so the caller's string must
            // equal R.string.limburg exactly as resolved for the current configuration for this
            // branch to run.
            if (region.equals(res.getString(R.string.limburg)))
            {
                // Position fixes the first index of limburgProducts; a combination must be spelled
                // in exactly this order without spaces, so trein,bus or treinns alone match
                // nothing and end in null.
                List<String> transports = Arrays.asList(new String[]{"bus", "bus,trein", "bus,trein,treinns", "bus,treinns", "trein", "trein,treinns"});
                // Transport is looked up inside each region branch because the two regions use
                // different lists.
                product_region_transport = ListUtils.indexOf(transports, new TransportMatcher(transport));
                // Any unmatched index makes the result null instead of indexing the table with -1,
                // which would throw ArrayIndexOutOfBoundsException; callers therefore have to
                // check for null.
                if ((product_region_transport == -1) || (product_region_frequency == -1) || (product_region_age == -1))
                    pairValues = null;
                else
                {
                    // Example: trein, weinig, child gives indexes 4, 0, 0, so the key becomes kids
                    // vrij and the value veolia kinder.
                    pairValues.setKey(limburgProducts[product_region_transport][product_region_frequency][product_region_age][0]);
                    pairValues.setValue(limburgProducts[product_region_transport][product_region_frequency][product_region_age][1]);
                }
            }
            else if (region.equals(res.getString(R.string.haaglanden)))
            {
                // Seven combinations but only four table slots: bus 0, zuidvleugelbus 1, anderebus
                // 2, and every pair or triple at index 3 to 6.
                List<String> transportsHaaglanden = Arrays.asList(new String[]{"bus", "zuidvleugelbus", "anderebus", "bus,zuidvleugelbus", "bus,anderebus", "zuidvleugelbus,anderebus", "bus,zuidvleugelbus,anderebus"});
                // HaaglandenTransportMatcher also tests plain equality, so the same exact-spelling
                // rule applies as for Limburg.
                product_region_transport = ListUtils.indexOf(transportsHaaglanden, new HaaglandenTransportMatcher(transport));
                // Same null rule as for Limburg, checked before the clamp below so -1 never
                // reaches the table.
                if ((product_region_transport == -1) || (product_region_frequency == -1) || (product_region_age == -1)) {
                    pairValues = null;
                } else {
                    // All combinations from index 3 on share the last table entry
                    if (product_region_transport>3){
                        // Without this, indexes 4 to 6 would overrun the four-slot first
                        // dimension; for example bus,anderebus gives 4 and is read as 3.
                        product_region_transport = 3;
                    }
                    // Example: zuidvleugelbus,anderebus, fulltime, youth12 gives 5 clamped to 3,
                    // then 2 and 1, so the key is altijd korting 40% and the value is the empty
                    // string.
                    pairValues.setKey(haaglandenProducts[product_region_transport][product_region_frequency][product_region_age][0]);
                    pairValues.setValue(haaglandenProducts[product_region_transport][product_region_frequency][product_region_age][1]);
                }
            }
        }
        // Null, a filled pair, or for an unrecognized region with a non-baby age the pair from the
        // start with nothing set.
        return pairValues;
    }

    /**
     * Reads the whole product_chooser_texts_array raw resource into memory and returns it as text.
     * If reading throws IOException, the stack trace is printed and the bytes read so far,
     * possibly none, are returned instead of an error.
     */
    private static String readRawResource(Resources res) {
        InputStream inputStream = res.openRawResource(R.raw.product_chooser_texts_array);
        System.out.println(inputStream);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        int i;
        try {
            // Copies one byte per read until read returns -1 at end of stream.
            i = inputStream.read();
            while (i != -1) {
                byteStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // toString without a charset argument decodes with the platform default charset, which is
        // UTF-8 on Android.
        return byteStream.toString();
    }

    /**
     * Parses the raw resource as a JSON array of objects and returns one ProfileFields per object,
     * in array order. Each object needs the eight keys read below; getString throws JSONException
     * for a missing key, and any JSONException, including text that is not a JSON array, drops
     * every entry parsed so far and yields an empty list. The result is therefore never null,
     * though it may be empty.
     */
    public static List<ProfileFields> parseProductTexts(Resources res) {
        JSONObject jsonObject;
        List<ProfileFields> fieldslist = null;
        try {
            // Created before parsing so entries accumulate as each object is read.
            fieldslist = new ArrayList<ProfileFields>();
            // The resource is read and parsed again on every call; nothing is cached between
            // calls.
            JSONArray jsonArray = new JSONArray(readRawResource(res));
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                ProfileFields productFields = new ProfileFields();
                // technischenaam becomes the first value, the field findByTechnicalName matches
                // on; every value is trimmed, so surrounding spaces in the JSON are lost.
                productFields.setFirstValue(jsonObject.getString("technischenaam").trim());
                // The remaining keys fill the second to eighth values in this fixed order: regio,
                // kop, tekst, infolink1, infolinktekst1, bestellink1, bestellinktekst1; code
                // reading ProfileFields has to use the same positions.
                productFields.setSecondValue(jsonObject.getString("regio").trim());
                productFields.setThirdValue(jsonObject.getString("kop").trim());
                productFields.setFourthValue(jsonObject.getString("tekst").trim());
                productFields.setFifthValue(jsonObject.getString("infolink1").trim());
                productFields.setSixthValue(jsonObject.getString("infolinktekst1").trim());
                productFields.setSeventhValue(jsonObject.getString("bestellink1").trim());
                productFields.setEighthValue(jsonObject.getString("bestellinktekst1").trim());
                // Added only after all eight reads succeed, so no half-filled entry enters the
                // list.
                fieldslist.add(productFields);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Replaces the partial list: if, say, the third object lacks kop, the first two
            // entries are dropped as well and the caller receives an empty list.
            fieldslist = new ArrayList<>();
        }
        return fieldslist;
    }

    /**
     * Linear search returning the first entry, in list order, whose first value equals
     * technicalName after trimming both and ignoring case, or null when none does or the list is
     * empty. A null list, or a null technicalName with a non-empty list, throws
     * NullPointerException, as does reaching an entry whose first value is null.
     */
    public static ProfileFields findByTechnicalName(String technicalName, List<ProfileFields> products) {
        ProfileFields productFields = null;
        for (int i = 0; i < products.size(); i++) {
            productFields = products.get(i);
            // Example: " Saldoreizen " matches an entry whose first value is saldoreizen. Entries
            // from parseProductTexts are already trimmed; the trim here also covers lists built
            // elsewhere.
            if (productFields.getFirstValue().trim().equalsIgnoreCase(technicalName.trim())) {
                return productFields;
            }
        }
        return null;
    }
}
